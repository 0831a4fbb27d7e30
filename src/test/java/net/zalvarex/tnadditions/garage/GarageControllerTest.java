package net.zalvarex.tnadditions.garage;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.block.entity.GarageControlUnitBlockEntity;
import net.zalvarex.tnadditions.client.garage.GarageEditorScreen;
import net.zalvarex.tnadditions.item.ModItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The garage control unit and its redstone modes. Its helpers serve the other garage tests here. */
class GarageControllerTest {
    static class_2680 WALL;
    static final class_2338 UNIT = new class_2338(0, 0, -2);
    static final class_2350 UP = class_2350.field_11036;

    @Test
    void controlUnitLinksListsDrivesAndForgetsDoors(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3222 p = server.joinPlayer("owner"), guest = server.joinPlayer("guest");
        class_3218 w = p.method_51469();
        DynamicGarageState s = DynamicGarageState.get(server);
        placeUnit(p);
        String a = link(p, 0), b = link(p, 3), c = link(guest, 6);
        GarageControlUnitBlockEntity unit = (GarageControlUnitBlockEntity) w.method_8321(UNIT);
        // The guest may not link a door to the owner's unit.
        assertEquals(List.of(a, b), unit.doorIds());
        assertEquals(Long.MIN_VALUE, s.door(c).settings().controlPosition());
        assertTrue(ui().contains(row(a, "closed")) && ui().contains(row(b, "closed")), ui());

        // Toggled twice within one tick: the wall is back at once and stays (no disabling later).
        press("toggle");
        assertTrue(ui().contains(row(a, "opening")));
        press("toggle");
        assertTrue(walled(w, 0));
        // A one-tick pulse in "while powered" mode, on a tick that is no animation step.
        if (w.method_8510() % 2 == 1) server.tick();
        w.setPower(UNIT, 15);
        server.tick();
        w.setPower(UNIT, 0);
        assertTrue(walled(w, 0) && walled(w, 3));
        tick(server, 21);
        assertTrue(walled(w, 0) && walled(w, 3) && s.door(a).settings().enabled() && s.door(b).settings().enabled());

        press("open_all");
        tick(server, 40);
        p.useOnBlock(UNIT, UP);
        assertTrue(ui().contains(row(a, "open")) && ui().contains(row(b, "open")) && w.method_8320(at(3, 1)).method_26215());
        scr().click(30, 84); // select the second row
        press("close_selected");
        assertTrue(s.door(a).open() && !s.door(b).open());

        scr().click(30, 55); // both rows
        scr().click(30, 84);
        scr().typeText(0, "Pair");
        press("preset_save");
        assertEquals(List.of(a, b), unit.presets().getFirst().doorIds());
        scr().pressButton("−"); // the preset's close button
        tick(server, 40);
        assertTrue(walled(w, 0) && walled(w, 3));

        press("configure");
        assertInstanceOf(GarageEditorScreen.class, scr());
        p.useOnBlock(UNIT, UP);
        press("unlink");
        assertEquals(List.of(b), unit.doorIds());
        assertFalse(ui().contains(a.substring(0, 8)));
        p.breakBlock(UNIT);
        assertEquals(Long.MIN_VALUE, s.door(a).settings().controlPosition());
        assertEquals(Long.MIN_VALUE, s.door(b).settings().controlPosition());
        server.stop();
    }

    /** More than six doors and a later preset page: the preset "‹" is not under the door ">". */
    @Test
    void doorAndPresetPagingArrowsDoNotOverlap(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3222 p = server.joinPlayer("owner");
        placeUnit(p);
        for (int x = 0; x < 21; x += 3) link(p, x);
        p.useOnBlock(UNIT, UP);
        for (int i = 0; i < 4; i++) {
            scr().click(30, 55);
            scr().typeText(0, "P" + i);
            press("preset_save");
        }
        scr().pressButton("›");
        class_4185 back = scr().children().stream().filter(c -> c instanceof class_4185 b && b.method_25369().getString().equals("‹"))
                .map(c -> (class_4185) c).findFirst().orElseThrow();
        scr().click(back.method_46426() + 10, 296); // the arrow row: top 8 + 278, plus 10
        assertTrue(ui().contains("P0 +") && ui().contains("›"), ui());
        server.stop();
    }

    @Test
    void redstoneModesOnTheUnit(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3222 p = server.joinPlayer("owner");
        placeUnit(p);
        String a = link(p, 0);
        press("configure"); // the editor, where the mode is chosen and saved
        assertEquals("O-", run(p, a, 15, 0));
        press("redstone[open_while_powered]");
        press("save"); // pulse toggle: rising edges only
        assertEquals("OO--", run(p, a, 15, 0, 15, 0));
        press("redstone[pulse_toggle]");
        press("save"); // open only
        assertEquals("OOO", run(p, a, 15, 0, 15));
        press("toggle");
        press("redstone[open_only]");
        press("save"); // close only
        press("toggle");
        assertEquals("O--", run(p, a, 0, 15, 0));
        press("redstone[close_only]");
        press("save"); // ignore
        assertEquals("--", run(p, a, 15, 0));
        press("redstone[ignore]");
        press("inverted[false]");
        press("save"); // while powered, inverted
        assertEquals("-O-", run(p, a, 15, 0, 15));
        press("redstone[open_while_powered]");
        press("save"); // pulse toggle, inverted: edges of the inverted signal
        assertEquals("OO-", run(p, a, 0, 15, 0));
        server.stop();
    }

    static MinecraftServer start(Path save) {
        FabricLoader.launch();
        WALL = class_7923.field_41175.method_63535(class_2960.method_60655("terranexus", "road_drain")).method_9564();
        return MinecraftServer.start(save);
    }

    static void placeUnit(class_3222 p) {
        p.setStackInHand(class_1268.field_5808, new class_1799(ModBlocks.GARAGE_CONTROL_UNIT));
        p.useOnBlock(UNIT, UP);
    }

    /** Builds a 2x2 wall at x and makes it a door with the creation tool (its editor opens). */
    static String door(class_3222 p, int x) {
        for (int i = 0; i < 4; i++) p.method_51469().method_8652(at(x + i % 2, i / 2), WALL, 3);
        p.setStackInHand(class_1268.field_5808, new class_1799(ModItems.GARAGE_CREATION_TOOL));
        p.useOnBlock(at(x, 0), class_2350.field_11043);
        p.useOnBlock(at(x + 1, 1), class_2350.field_11043);
        return DynamicGarageState.get(p.method_5682()).doorAt(p.method_51469(), at(x, 0)).id();
    }

    /** A new door at x, linked by clicking the unit with the tool. */
    static String link(class_3222 p, int x) {
        String id = door(p, x);
        p.useOnBlock(UNIT, UP);
        return id;
    }

    /** Powers the unit at each level in turn; O where the door then is to be open. */
    static String run(class_3222 p, String id, int... levels) {
        StringBuilder out = new StringBuilder();
        for (int level : levels) {
            p.method_51469().setPower(UNIT, level);
            out.append(DynamicGarageState.get(p.method_5682()).door(id).open() ? 'O' : '-');
        }
        return out.toString();
    }

    static class_2338 at(int x, int y) {
        return new class_2338(x, y, 3);
    }

    static boolean walled(class_3218 w, int x) {
        for (int i = 0; i < 4; i++) if (w.method_8320(at(x + i % 2, i / 2)) != WALL) return false;
        return true;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    static class_437 scr() {
        return class_310.method_1551().currentScreen();
    }

    static void press(String key) {
        assertTrue(scr().pressButton("screen.terranexus.garage." + key), key);
    }

    static String row(String id, String status) {
        return "[ ] " + id.substring(0, 8) + " · screen.terranexus.garage.status." + status;
    }

    static String ui() {
        return scr().children().stream().filter(c -> c instanceof class_4185)
                .map(c -> ((class_4185) c).method_25369().getString()).collect(Collectors.joining("|"));
    }
}
