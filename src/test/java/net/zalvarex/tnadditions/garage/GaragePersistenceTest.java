/*
 * Runs a server in a temporary save where the owner places a control unit, links door a, saves a
 * "Mine" preset and starts door a opening, while door b is built by "old" and registered to old
 * through GarageAccessState; the server is then stopped. Between runs the saved door file is
 * edited by plain text replacement of old's id. After each restart the test checks that door a's
 * open flag and progress carried over and that its motion resumes, and that door b's owner changes
 * only when old uses the tool and still holds after a further restart.
 */
package net.zalvarex.tnadditions.garage;

import static net.zalvarex.tnadditions.garage.GarageControllerTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.item.ModItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Doors and control units across a restart; a legacy door migrated on first use. */
class GaragePersistenceTest {
    @Test
    void doorsAndUnitSurviveRestartAndLegacyDoorMigrates(@TempDir Path save) throws Exception {
        MinecraftServer server = start(save);
        class_3222 p = server.joinPlayer("owner"), old = server.joinPlayer("old");
        placeUnit(p);
        String a = link(p, 0), b = link(old, 3); // b stays unlinked: the unit is not old's
        scr().click(30, 55);
        scr().typeText(0, "Mine");
        press("preset_save");
        press("toggle");
        // Stopping partway through the opening means the restart must restore an in-between
        // progress value, not just open or closed.
        tick(server, 9);
        int progress = DynamicGarageState.get(server).door(a).progress();
        GarageAccessState.get(server).register(p.method_51469(), at(3, 0), old.method_5667());
        server.stop();
        // b becomes a door saved before owners were recorded.
        Path file = save.resolve("overworld/data/tnadditions_dynamic_garages.json");
        String zero = "00000000-0000-0000-0000-000000000000";
        // The server is stopped first, so the next start reads this text; replace rewrites every
        // occurrence of old's id in this one file.
        Files.writeString(file, Files.readString(file).replace(old.method_5845(), zero));

        server = MinecraftServer.start(save);
        p = server.joinPlayer("owner");
        old = server.joinPlayer("old");
        class_3218 w = p.method_51469();
        DynamicGarageState s = DynamicGarageState.get(server);
        // The progress > 0 check keeps the equality from passing with the 0 of a door that was
        // never restored.
        assertTrue(progress > 0 && progress == s.door(a).progress() && s.door(a).open());
        assertTrue(w.method_8320(at(0, 0)).method_26215() && walled(w, 3));
        p.useOnBlock(UNIT, UP);
        assertTrue(ui().contains(row(a, "opening")) && ui().contains("Mine +"), ui());
        tick(server, 35);
        // 35 more ticks from the restored value is enough to finish opening, so progress stops at
        // its maximum of 20.
        assertEquals(20, s.door(a).progress());
        // Not the recorded owner: refused, nothing migrated. The recorded owner's first use migrates.
        p.setStackInHand(class_1268.field_5808, new class_1799(ModItems.GARAGE_CREATION_TOOL));
        // The owner's click with the tool on door b's block must leave the owner field exactly as
        // the edited file left it.
        p.useOnBlock(at(3, 0), class_2350.field_11043);
        assertEquals(zero, s.door(b).settings().owner());
        old.setStackInHand(class_1268.field_5808, new class_1799(ModItems.GARAGE_CREATION_TOOL));
        old.useOnBlock(at(3, 0), class_2350.field_11043);
        assertEquals(old.method_5845(), s.door(b).settings().owner());
        server.stop();
        // This restart proves the migrated owner was written to the save, not only held in memory.
        server = MinecraftServer.start(save);
        assertEquals(old.method_5845(), DynamicGarageState.get(server).door(b).settings().owner());
        server.stop();
    }
}
