/*
 * Writes PNG files into the catalog directory, runs the reload command as a joined player, then
 * checks the server catalog, the payloads sent to that player and the client catalog. The first
 * test shows the command does nothing without permission level 2; once allowed, it adds external
 * entries whose file name becomes the label. The second test covers the files the catalog skips,
 * selections of entries that no longer exist, and the resending of changed textures only. Every
 * file written is recorded, so restore can delete it, reload and stop the server even when an
 * assertion fails.
 */
package net.zalvarex.tnadditions.traffic_sign;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.block.entity.TrafficSignBlockEntity;
import net.zalvarex.tnadditions.client.traffic_sign.ClientTrafficSignCatalog;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Bundled textures plus operator PNGs, reloaded by /tnsign reload. */
class TrafficSignCatalogTest {
    /**
     * Paths this test created, so restore deletes exactly those. JUnit makes a new instance for
     * each test method, so the list starts empty each time.
     */
    private final List<Path> written = new ArrayList<>();

    @Test
    void operatorReloadAddsConfigPngsAndSendsThemToTheClient(@TempDir Path save) throws Exception {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        try {
            class_3222 player = server.joinPlayer("CatalogOperator");
            write("round/Tempo 50!.png", png(4, 0xFFFF0000));
            write("square/Parken.png", png(2, 0xFF0000FF));
            // Counts the payloads already sent to this player, so since looks only at what the
            // reload adds.
            int mark = PayloadTypeRegistry.playS2C().sent(player).size();
            // Without permission the test expects result 0, and the new file does not reach the
            // catalog.
            assertEquals(0, server.runCommand(player, "tnsign reload"));
            assertNull(TrafficSignCatalog.entry("external:round/tempo_50_"));

            player.setPermissionLevel(2);
            // In both tests the result matches the catalog's entry count: here the 4 bundled
            // entries listed in the second test plus the 2 files written above.
            assertEquals(6, server.runCommand(player, "tnsign reload"));
            // The key is lower-cased and the space and "!" each become "_", giving "tempo_50_",
            // while the label keeps the file name without ".png".
            assertEquals("Tempo 50!", TrafficSignCatalog.entry("external:round/tempo_50_").label());
            // One catalog payload, then one texture payload for each external entry, round before
            // square.
            assertEquals(List.of("Catalog", "Texture external:round/tempo_50_", "Texture external:square/parken"), since(player, mark));
            // The client's round list has the two bundled round signs first, then the external
            // one; the square file is not listed under round.
            assertEquals(List.of("round_speed_30", "round_no_entry", "external:round/tempo_50_"),
                    ClientTrafficSignCatalog.matching("round").stream().map(ClientTrafficSignCatalog.Entry::key).toList());
        } finally {
            restore(server);
        }
    }

    @Test
    void reloadSkipsBadPngsDropsStaleSelectionsAndResendsOnlyChanges(@TempDir Path save) throws Exception {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        try {
            class_3222 player = server.joinPlayer("CatalogRules");
            player.setPermissionLevel(2);
            // Deleted before the second reload, so the selection made on it must be dropped.
            Path gone = write("round/a.png", png(1, 0xFF00FF00));
            Path changed = write("round/b.png", png(1, 0xFF0000FF));
            write("loose.png", png(1, 0xFFFFFFFF));
            write("unknown/c.png", png(1, 0xFF000000));
            // A 1-pixel PNG padded with zero bytes to 300,000. Like the cut, fake, too-wide and
            // non-PNG files below, it is expected to stay out of the catalog.
            byte[] big = Arrays.copyOf(png(1, 0), 300_000);
            write("round/big.png", big);
            // Only the first 40 bytes of an 8-pixel PNG, so the file is cut short.
            write("round/cut.png", Arrays.copyOf(png(8, 0xFF123456), 40));
            write("round/text.png", "this file only claims to be a png".getBytes());
            // 2049 pixels wide, one more than 2048.
            BufferedImage wide = new BufferedImage(2049, 1, BufferedImage.TYPE_INT_ARGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(wide, "png", out);
            write("round/wide.png", out.toByteArray());
            write("round/readme.txt", "no png".getBytes());
            // 7 is the 4 bundled entries plus loose, a and b. The files in the root and the round
            // folder are kept, and every other file above is skipped.
            assertEquals(7, server.runCommand(player, "tnsign reload"));
            // Bundled entries come first; the file at the top of the directory is listed as
            // external:special/loose, ahead of the round folder's files.
            assertEquals(List.of("round_speed_30", "round_no_entry", "square_parking", "supplementary_blank",
                    "external:special/loose", "external:round/a", "external:round/b"),
                    TrafficSignCatalog.entries().stream().map(TrafficSignCatalog.Entry::key).toList());

            class_2338 pos = new class_2338(1, 0, 1);
            server.method_30002().method_8652(pos, ModBlocks.TRAFFIC_SIGNS.get(0).method_9564(), 3);
            TrafficSignBlockEntity sign = (TrafficSignBlockEntity) server.method_30002().method_8321(pos);
            // Slot 1 points at the file deleted below, and slot 2 at a bundled entry that survives
            // the reload.
            sign.select("1", "external:round/a");
            sign.select("2", "supplementary_blank");
            Files.delete(gone);
            Files.write(changed, png(3, 0xFF0000FF));
            // Besides the new size and content, the file gets a fixed modification time, so it
            // differs from what the first reload saw.
            Files.setLastModifiedTime(changed, FileTime.fromMillis(1_000_000L));
            int mark = PayloadTypeRegistry.playS2C().sent(player).size();
            // 6, one fewer than before, now that a is gone.
            assertEquals(6, server.runCommand(player, "tnsign reload"));
            // Only the selection of the deleted entry is dropped; slot 2 keeps its bundled
            // texture.
            assertEquals(Map.of("2", "supplementary_blank"), sign.selections());
            // Only b is resent: loose did not change, and a no longer exists.
            assertEquals(List.of("Catalog", "Texture external:round/b"), since(player, mark));
            // The unchanged texture, received before the reload and not resent, still reaches the client.
            assertTrue(ClientTrafficSignCatalog.entry("external:special/loose").texture().method_12832().startsWith("traffic_sign_dynamic/"));
        } finally {
            restore(server);
        }
    }

    /**
     * Names each payload sent after mark: texture payloads as "Texture " plus their key, and all
     * others by the simple name of their class, such as "Catalog".
     */
    private static List<String> since(class_3222 player, int mark) {
        List<class_8710> sent = PayloadTypeRegistry.playS2C().sent(player);
        return sent.subList(mark, sent.size()).stream().map(payload -> payload instanceof TrafficSignPayloads.Texture texture
                ? "Texture " + texture.key() : payload.getClass().getSimpleName()).toList();
    }

    /**
     * Returns PNG bytes for a square image of the given size with only the top-left pixel set to
     * argb and the rest left at 0. The selection tests reuse it.
     */
    static byte[] png(int size, int argb) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Creates any missing parent folders under the catalog directory and records the file for
     * restore before writing it.
     */
    private Path write(String name, byte[] bytes) throws Exception {
        Path file = TrafficSignCatalog.DIRECTORY.resolve(name);
        Files.createDirectories(file.getParent());
        written.add(file);
        return Files.write(file, bytes);
    }

    /**
     * Deletes the files this test wrote and the "unknown" folder that write created, which is
     * empty by then. It reloads so the catalog drops the test's entries before the server stops.
     */
    private void restore(MinecraftServer server) throws Exception {
        for (Path file : written) Files.deleteIfExists(file);
        Files.deleteIfExists(TrafficSignCatalog.DIRECTORY.resolve("unknown"));
        TrafficSignCatalog.reload();
        server.stop();
    }
}
