/*
 * Checks the street name sign end to end with a started server and a joined player. Text arrives
 * either through the edit screen or through the update payload and is stored in the block entity;
 * the test reads it back there and in the texts the client's world render records. The first test
 * edits two signs, turns the rotatable one with the sneaking wrench and tries an edit on a
 * protected position. The second checks how text is cleaned, capped and cleared, and that a sign 9
 * blocks out takes nothing.
 */
package net.zalvarex.tnadditions.traffic_sign;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.custom.RotatableStreetNameSignBlock;
import net.zalvarex.tnadditions.block.entity.StreetNameSignBlockEntity;
import net.zalvarex.tnadditions.item.ModItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Street name signs keep the edited text, draw it, and the rotatable form turns in 16 steps. */
class StreetNameSignTest {
    @Test
    void editedNamesAreKeptAndDrawnAndRotatableSignsTurnInSixteenSteps(@TempDir Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        class_3218 world = server.method_30002();
        class_3222 player = server.joinPlayer("StreetNamer");
        // The two signs sit side by side at x = 1 and x = -1 on the same row, both close to where
        // the second test still edits a sign at x = 1.
        class_2338 plain = place(world, 1, "strassennamensschild_klein_0_oben");
        class_2338 turning = place(world, -1, "strassennamensschild_klein_oben");
        // The padding checks that text typed into the screen is trimmed before it is stored.
        edit(player, plain, "  Hauptstraße  ");
        edit(player, turning, "Ringweg");
        assertEquals("Hauptstraße", text(world, plain));
        assertEquals("Ringweg", text(world, turning));
        // Each sign entity holds its text once, but the test expects each text to be drawn twice,
        // so the sorted list holds four entries.
        assertEquals(List.of("Hauptstraße", "Hauptstraße", "Ringweg", "Ringweg"),
                class_310.method_1551().renderWorld().texts().stream().map(class_4597.Recording.Text::text).sorted().toList());

        player.setStackInHand(class_1268.field_5808, new class_1799(ModItems.ASSEMBLY_WRENCH));
        player.setSneaking(true);
        // Each sneaking wrench use lowers the rotation by one and wraps: the first use gives (16 -
        // 1) % 16 = 15, the fifteenth gives 1 and the sixteenth gives (16 - 16) % 16 = 0, a full
        // turn back to the start.
        for (int step = 1; step <= 16; step++) {
            player.useOnBlock(turning, class_2350.field_11043);
            assertEquals((16 - step) % 16, world.method_8320(turning).method_11654(RotatableStreetNameSignBlock.ROTATION));
        }

        // An edit where the player may not build is refused.
        player.setSneaking(false);
        // The empty hand and plain use make the next use open the edit screen instead of turning
        // the sign again.
        player.setStackInHand(class_1268.field_5808, class_1799.field_8037);
        world.protect(turning);
        edit(player, turning, "Nebenweg");
        // The sign still holds "Ringweg" from the first edit, so none of "Nebenweg" was stored.
        assertEquals("Ringweg", text(world, turning));
        server.stop();
    }

    @Test
    void textIsOneTrimmedLineOfAtMost64FromANearbyPlayer(@TempDir Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        class_3218 world = server.method_30002();
        class_3222 player = server.joinPlayer("StreetLimits");
        class_2338 near = place(world, 1, "strassennamensschild_mittel_0_unten");
        // Sent directly as a payload, not through the screen: the line break becomes a space and
        // the outer blanks and carriage return are cut, giving "Lange Straße".
        update(near, "  Lange\nStraße\r ");
        assertEquals("Lange Straße", text(world, near));
        // A 70-character text keeps only its first 64 characters.
        update(near, "x".repeat(70));
        assertEquals("x".repeat(64), text(world, near));
        // This shows trimming comes before the cap: trimming first leaves 64 y's plus "z", and the
        // cap drops the z; capping first would keep the two spaces and only 62 y's.
        update(near, "  " + "y".repeat(64) + "z ");
        assertEquals("y".repeat(64), text(world, near));
        // Text typed into the screen is held to the same 64-character cap as the payload.
        edit(player, near, "a".repeat(70));
        assertEquals("a".repeat(64), text(world, near));
        // A payload with no "text" key clears the sign to the empty string, and after that the
        // render records no text at all.
        update(near, null);
        assertEquals("", text(world, near));
        assertTrue(class_310.method_1551().renderWorld().texts().isEmpty());

        // Beyond 8 blocks the sign neither opens nor takes text.
        class_2338 far = place(world, 9, "strassennamensschild_mittel_0_unten");
        player.useOnBlock(far, class_2350.field_11043);
        assertNull(class_310.method_1551().currentScreen());
        // A payload sent around the screen is refused as well, so the distance check also applies
        // where the text is received.
        update(far, "Fern");
        assertEquals("", text(world, far));
        server.stop();
    }

    /**
     * Places the sign named by its terranexus id at (x, 0, 2) and returns that position, so each
     * sign in this class stands on the same row and differs only in x.
     */
    private static class_2338 place(class_3218 world, int x, String id) {
        class_2338 pos = new class_2338(x, 0, 2);
        world.method_8652(pos, class_7923.field_41175.method_63535(class_2960.method_60655("terranexus", id)).method_9564(), 3);
        return pos;
    }

    /**
     * Plays a player's edit: use the sign, type the text into the first field of the screen that
     * opened, then press the done button.
     */
    private static void edit(class_3222 player, class_2338 pos, String text) {
        player.useOnBlock(pos, class_2350.field_11043);
        class_437 screen = class_310.method_1551().currentScreen();
        screen.typeText(0, text);
        screen.pressButton("gui.done");
    }

    /**
     * Builds an update payload keyed by the packed position. With null text the "text" key is left
     * out, which the second test uses to clear a sign.
     */
    private static void update(class_2338 pos, String text) {
        class_2487 data = new class_2487();
        data.method_10544("position", pos.method_10063());
        if (text != null) data.method_10582("text", text);
        ClientPlayNetworking.send(new StreetNameSignPayloads.Update(data));
    }

    /**
     * The cast only holds where a street name sign block entity stands at pos.
     */
    private static String text(class_3218 world, class_2338 pos) {
        return ((StreetNameSignBlockEntity) world.method_8321(pos)).text();
    }
}
