/*
 * Opens the traffic sign selection screen by using a placed sign, then drives it with clicks,
 * typed text and buttons. It checks what the block entity stores and what the client draws. The
 * first test picks one operator PNG for slot 1 and the blank supplementary sign for slot 2, shows
 * that a texture of another category is refused, and checks the uploaded texture and the drawn
 * vertices. The second test fills the round list with 44 files and checks the page shown after a
 * search typed on page 2. Both tests delete their files and reload in finally.
 */
package net.zalvarex.tnadditions.traffic_sign;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.block.entity.TrafficSignBlockEntity;
import net.zalvarex.tnadditions.client.traffic_sign.ClientTrafficSignCatalog;
import net.zalvarex.tnadditions.client.traffic_sign.TrafficSignSelectionScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The selection screen stores a fitting texture per slot and the renderer draws it. */
class TrafficSignSelectionTest {
    @Test
    void pickedTexturesAreStoredPerSlotAndDrawn(@TempDir Path save) throws Exception {
        FabricLoader.launch();
        // The file is written and the catalog reloaded before the server starts, so the entry
        // exists without running the reload command.
        Path file = Files.write(TrafficSignCatalog.DIRECTORY.resolve("round/ortsschild.png"), TrafficSignCatalogTest.png(8, 0xFF00FF00));
        TrafficSignCatalog.reload();
        MinecraftServer server = MinecraftServer.start(save);
        try {
            class_3222 player = server.joinPlayer("SignPicker");
            class_2338 pos = new class_2338(1, 0, 2);
            server.method_30002().method_8652(pos, ModBlocks.TRAFFIC_SIGNS.get(0).method_9564(), 3);
            TrafficSignBlockEntity sign = (TrafficSignBlockEntity) server.method_30002().method_8321(pos);
            player.useOnBlock(pos, class_2350.field_11043);
            TrafficSignSelectionScreen screen = (TrafficSignSelectionScreen) class_310.method_1551().currentScreen();
            // Centres a 195 by 142 area on the screen; every click below is given relative to its
            // top-left corner.
            int left = (screen.field_22789 - 195) / 2, top = (screen.field_22790 - 142) / 2;
            // Slot 1 (round) lists the two bundled round signs, then the operator's: the third cell.
            assertTrue(screen.click(left + 9 + 2 * 18 + 8, top + 22 + 8));
            assertEquals("external:round/ortsschild", sign.selection("1"));
            // A click 18 pixels above the area at x offset 26 + 8; the check on slot 2 below shows
            // it switched the screen to that slot.
            screen.click(left + 26 + 8, top - 18 + 8);
            screen.click(left + 9 + 8, top + 22 + 8);
            assertEquals("supplementary_blank", sign.selection("2"));

            // A texture of another category does not fit the round slot.
            class_2487 data = new class_2487();
            data.method_10544("position", pos.method_10063());
            data.method_10582("slot", "1");
            data.method_10582("texture", "square_parking");
            ClientPlayNetworking.send(new TrafficSignPayloads.Select(data));
            // Slot 1 keeps the round operator texture, because the square texture does not fit it.
            assertEquals("external:round/ortsschild", sign.selection("1"));

            class_4597.Recording drawn = class_310.method_1551().renderWorld();
            class_2960 uploaded = ClientTrafficSignCatalog.entry("external:round/ortsschild").texture();
            // Operator textures are given an id under traffic_sign_dynamic/, and the client's
            // texture lookup finds them by that id.
            assertTrue(uploaded.method_12832().startsWith("traffic_sign_dynamic/"));
            assertNotNull(class_310.method_1551().method_1531().texture(uploaded));
            // Four vertices for each selected texture, and exactly two layers, one for each
            // texture.
            assertEquals(4, drawn.vertices(class_1921.method_23576(uploaded)).size());
            assertEquals(4, drawn.vertices(class_1921.method_23576(
                    class_2960.method_60654("terranexus:textures/traffic_signs/supplementary/blank.png"))).size());
            assertEquals(2, drawn.layers().size());
        } finally {
            Files.delete(file);
            TrafficSignCatalog.reload();
            server.stop();
        }
    }

    /** A query typed on page 2 leaves "‹" active; pressing it stays on the first page. */
    @Test
    void previousArrowAfterAQueryStaysOnTheFirstPage(@TempDir Path save) throws Exception {
        FabricLoader.launch();
        List<Path> files = new ArrayList<>();
        // 44 operator files plus the 2 bundled round signs give the round list enough entries for
        // "›" to reach a second page.
        for (int i = 0; i < 44; i++) files.add(Files.write(TrafficSignCatalog.DIRECTORY.resolve("round/s" + i + ".png"), TrafficSignCatalogTest.png(1, 0xFF00FF00)));
        TrafficSignCatalog.reload();
        MinecraftServer server = MinecraftServer.start(save);
        try {
            class_3222 player = server.joinPlayer("SignPager");
            class_2338 pos = new class_2338(1, 0, 2);
            server.method_30002().method_8652(pos, ModBlocks.TRAFFIC_SIGNS.get(0).method_9564(), 3);
            player.useOnBlock(pos, class_2350.field_11043);
            class_437 screen = class_310.method_1551().currentScreen();
            assertTrue(screen.pressButton("›"));
            // On page 2, "s4" narrows the list to s4 and s40 to s43, five entries that fit on a
            // single page, shown as "1/1".
            screen.typeText(0, "s4");
            assertTrue(screen.pressButton("‹"));
            assertTrue(class_310.method_1551().renderScreen().texts().contains("1/1"));
        } finally {
            // Deletes every file and reloads even when an assertion fails, so the 44 entries do
            // not reach later tests.
            for (Path file : files) Files.delete(file);
            TrafficSignCatalog.reload();
            server.stop();
        }
    }
}
