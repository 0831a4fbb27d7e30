/*
 * Finds the garage phone app in the registry by its id and checks that a player who has not built
 * anything cannot use it. The owner then places a unit, links doors a and b and saves a preset
 * named "Pair", while a stranger builds door c of its own. Through the app the owner sees only the
 * owner's doors and preset. Toggle opens a, the preset then opens b, and close_all brings both
 * back to walls.
 */
package net.zalvarex.tnadditions.garage;

import static net.zalvarex.tnadditions.garage.GarageControllerTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.terranexus.phone.PhoneAppRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The TerraNexus phone app for garage doors. */
class GaragePhoneAppTest {
    @Test
    void phoneAppListsAndMovesDoorsAndPresets(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3222 p = server.joinPlayer("owner"), stranger = server.joinPlayer("stranger");
        DynamicGarageState s = DynamicGarageState.get(server);
        var app = PhoneAppRegistry.applications().stream()
                .filter(x -> x.id().equals("tnadditions:garage_doors")).findFirst().orElseThrow();
        // This is asked before anyone has placed a unit.
        assertFalse(app.available(stranger));
        placeUnit(p);
        String a = link(p, 0), b = link(p, 3), c = door(stranger, 6);
        scr().click(30, 55);
        scr().click(30, 84);
        scr().typeText(0, "Pair");
        press("preset_save");
        assertTrue(app.available(p));
        app.open(p);
        assertTrue(ui().contains(row(a, "closed")) && ui().contains(row(b, "closed")) && ui().contains("Pair +"), ui());
        // No text beginning with door c's id appears, so the stranger's door is not listed.
        assertFalse(ui().contains(c.substring(0, 8)));
        press("toggle");
        assertTrue(s.door(a).open() && !s.door(b).open());
        scr().pressButton("Pair +");
        assertTrue(s.door(b).open());
        // The 40 ticks let both doors finish opening before close_all is pressed.
        tick(server, 40);
        press("close_all");
        tick(server, 40);
        assertTrue(walled(p.method_51469(), 0) && walled(p.method_51469(), 3));
        server.stop();
    }
}
