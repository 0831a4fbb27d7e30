package net.zalvarex.tnadditions.garage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4597;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.client.garage.ClientDynamicGarages;
import net.zalvarex.tnadditions.client.garage.GarageEditorScreen;
import net.zalvarex.tnadditions.item.ModItems;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Garage doors: creation tool, editor toggle and animation, editor save, auto-close. */
class GarageDoorTest {
    private static final class_2350 UP = class_2350.field_11036;
    private MinecraftServer server;
    private class_3218 world;
    private class_3222 alice;

    /** Two corners make a door of the wall's blocks and open its editor. */
    @Test
    void toolMakesDoorsFromTwoCornersAndOpensTheEditor(@TempDir Path save) {
        start(save);
        wall(2, 1, 3, 4, 3, 3);
        wall(6, 1, 3, 7, 2, 3);
        alice.useInAir(); // vertical_up -> sectional_back
        alice.setSneaking(true);
        alice.useOnBlock(p(2, 1, 3), UP); // north -> east
        alice.setSneaking(false);
        DynamicGarageDoor a = create(p(4, 3, 3), p(2, 1, 3));
        assertEquals(List.of(9, p(2, 1, 3), p(4, 3, 3)), List.of(a.blocks().size(), a.min(), a.max()));
        assertEquals(GarageOpeningMode.SECTIONAL_BACK, a.mode());
        assertEquals(class_2350.field_11034, a.direction());
        assertEquals(klinker(), world.method_8320(p(3, 2, 3)));
        assertEquals("ID: " + a.id(), editorId());
        // A click where Alice may not build is refused and picks no corner.
        world.protect(p(9, 1, 3));
        alice.useOnBlock(p(9, 1, 3), UP);
        DynamicGarageDoor b = create(p(6, 1, 3), p(7, 2, 3));
        assertEquals(List.of(4, p(6, 1, 3)), List.of(b.blocks().size(), b.min()));
        assertEquals("ID: " + b.id(), editorId());
        assertEquals(2, state().doors().size());
    }

    /** Nothing to capture, too large, overlapping or holding a block entity is "invalid". */
    @Test
    void toolRefusesEmptyOversizedOverlappingAndBlockEntityBoxes(@TempDir Path save) {
        start(save);
        wall(2, 1, 3, 4, 3, 3);
        create(p(2, 1, 3), p(4, 3, 3));
        // maximum_blocks 512: 8x8x9 is refused and keeps the first corner, 8x8x8 is taken.
        wall(20, 1, 20, 20, 1, 20);
        assertNull(create(p(20, 1, 20), p(27, 8, 28)));
        alice.useOnBlock(p(27, 8, 27), UP);
        assertEquals(p(27, 8, 27), state().doorAt(world, p(20, 1, 20)).max());
        // Sharing the one position (4,3,3) with the first door is refused; the next column is not.
        wall(5, 3, 3, 5, 3, 3);
        assertNull(create(p(5, 3, 3), p(4, 4, 3)));
        alice.useOnBlock(p(5, 4, 3), UP);
        assertNotNull(state().doorAt(world, p(5, 3, 3)));
        // A block entity in the box.
        wall(39, 1, 40, 41, 1, 40);
        world.method_8652(p(40, 1, 40), ModBlocks.GARAGE_CONTROL_UNIT.method_9564(), 3);
        assertNull(create(p(39, 1, 40), p(41, 1, 40)));
        alice.useOnBlock(p(5, 3, 3), UP); // a door's block: drops the kept corner
        assertNull(create(p(30, 1, 30), p(31, 2, 30))); // only air
        // A far second corner is refused at once, before its blocks are checked one by one.
        world.method_8652(p(29_000_000, 300, 29_000_000), klinker(), 3);
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> alice.useOnBlock(p(29_000_000, 300, 29_000_000), UP));
        assertEquals(3, state().doors().size());
        assertEquals(5, alice.messages().stream()
                .filter(m -> m.getString().equals("message.terranexus.garage.tool.invalid")).count());
    }

    /** The editor's toggle opens and closes the door step by step; client snapshot and drawing. */
    @Test
    void editorToggleOpensAndClosesTheDoorStepByStep(@TempDir Path save) {
        start(save);
        wall(2, 1, 3, 4, 3, 3);
        wall(6, 1, 3, 7, 2, 3);
        DynamicGarageDoor a = create(p(2, 1, 3), p(4, 3, 3));
        DynamicGarageDoor b = create(p(6, 1, 3), p(7, 2, 3));
        alice.useOnBlock(p(3, 2, 3), UP); // the tool on door A opens A's editor
        alice.setPosition(40, 0, 40); // too far away: ignored
        press("toggle");
        assertFalse(door(a).open());
        alice.setPosition(0, 0, 0);
        press("toggle");
        assertTrue(door(a).open());
        assertTrue(world.method_8320(p(3, 2, 3)).method_26215());
        tick(10);
        assertEquals(List.of(5, 0), List.of(door(a).progress(), door(b).progress()));
        assertEquals(List.of(5), ClientDynamicGarages.all().stream().map(d -> d.progress()).toList());
        List<class_4597.Recording.Block> drawn = class_310.method_1551().renderWorld().blocks();
        assertEquals(9, drawn.size());
        for (class_4597.Recording.Block block : drawn) {
            Vector3f at = block.matrix().getTranslation(new Vector3f());
            assertEquals(klinker(), block.state());
            assertTrue(at.x >= 2 && at.x <= 4 && at.y >= 1 && at.y <= 6 && at.z == 3, at.toString());
        }
        tick(30);
        assertEquals(20, door(a).progress());
        press("toggle");
        tick(20);
        assertEquals(10, door(a).progress());
        assertTrue(world.method_8320(p(3, 2, 3)).method_26215());
        tick(20);
        assertEquals(0, door(a).progress());
        for (GarageBlockSnapshot block : a.blocks()) assertEquals(block.state(), world.method_8320(block.pos()));
        assertTrue(ClientDynamicGarages.all().isEmpty());
    }

    /** An occupied position or a living entity in the swept box holds a closing door; items do not. */
    @Test
    void occupiedPositionsAndLivingEntitiesHoldAClosingDoorItemsDoNot(@TempDir Path save) {
        start(save);
        wall(2, 1, 3, 4, 3, 3);
        DynamicGarageDoor a = create(p(2, 1, 3), p(4, 3, 3));
        press("toggle");
        tick(40);
        world.method_8652(p(3, 2, 3), klinker(), 3);
        press("toggle");
        assertTrue(door(a).open());
        assertTrue(alice.messages().contains(class_2561.method_43471("message.terranexus.garage.obstructed")));
        world.method_8652(p(3, 2, 3), class_2246.field_10124.method_9564(), 3);
        // An item in the doorway and a living entity beside the door.
        world.method_8649(new class_1542(world, 3.5, 2, 3.5, new class_1799(ModItems.GARAGE_REMOTE)));
        class_1309 mob = new class_1309(world);
        mob.setPosition(3.5, 1, 5.5);
        world.method_8649(mob);
        press("toggle");
        tick(4);
        assertEquals(18, door(a).progress());
        mob.setPosition(3.5, 5, 3.5); // above the doorway, inside the sweep
        tick(10);
        assertEquals(18, door(a).progress());
        mob.kill();
        tick(10);
        assertEquals(13, door(a).progress());
    }

    /** The editor stores every field on save; a player without CONFIGURE changes nothing. */
    @Test
    void editorSaveStoresTheSettingsAndRefusesAPlayerWithoutConfigure(@TempDir Path save) {
        start(save);
        class_3222 bob = server.joinPlayer("Bob");
        wall(2, 1, 3, 5, 3, 3);
        wall(-3, 1, 3, -2, 2, 3);
        DynamicGarageDoor a = create(p(2, 1, 3), p(4, 3, 3));
        GarageEditorScreen editor = (GarageEditorScreen) class_310.method_1551().currentScreen();
        editor.typeText(0, "  Gate One ");
        editor.typeText(1, bob.method_5845() + ",nobody");
        editor.typeText(2, "team|red|manager;club|x");
        editor.typeText(6, "5"); // max x: one more column
        editor.typeText(9, "4");
        editor.typeText(11, "100");
        editor.typeText(12, "32");
        for (String key : List.of("mode[vertical_up]", "direction[north]", "redstone[open_while_powered]",
                "inverted[false]", "enabled[true]", "save")) press(key);
        DynamicGarageDoor saved = door(a);
        GarageDoorSettings s = saved.settings();
        assertEquals(List.of("Gate One", p(2, 1, 3), p(5, 3, 3), 12, "sectional_back", "south"), List.of(s.name(),
                saved.min(), saved.max(), saved.blocks().size(), saved.openingMode(), saved.openingDirection()));
        assertEquals(List.of(4, 100, 32, "pulse_toggle", true, false), List.of(s.animationStepTicks(),
                s.autoCloseTicks(), s.remoteRadius(), s.redstoneMode(), s.redstoneInverted(), s.enabled()));
        assertEquals(List.of("player:" + bob.method_5845() + ":user", "team:red:manager"), s.accessPolicy().entries()
                .stream().map(e -> e.subjectType() + ":" + e.subjectId() + ":" + e.role()).toList());
        // A save keeps a listed player's role above USER, though the editor sends only ids.
        state().setAccess(saved, alice, new GarageAccessEntry("player", bob.method_5845(), "manager", List.of()), true);
        press("save");
        assertEquals("manager", door(a).settings().accessPolicy().entries().getFirst().role());
        // Corners far apart are refused at once, before their blocks are checked one by one.
        for (int field : new int[] {3, 5}) editor().typeText(field, "-29000000");
        for (int field : new int[] {6, 8}) editor().typeText(field, "29000000");
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> press("save"));
        assertEquals(p(5, 3, 3), door(a).max());
        // Bob's door: Alice opens its editor as an operator, is deopped, then saves.
        bob.setStackInHand(class_1268.field_5808, new class_1799(ModItems.GARAGE_CREATION_TOOL));
        bob.useOnBlock(p(-3, 1, 3), UP);
        bob.useOnBlock(p(-2, 2, 3), UP);
        DynamicGarageDoor b = state().doorAt(world, p(-3, 1, 3));
        alice.setPermissionLevel(2);
        alice.useOnBlock(p(-2, 1, 3), UP);
        alice.setPermissionLevel(0);
        assertEquals("ID: " + b.id(), editorId());
        editor().typeText(0, "Alice's");
        press("save");
        assertEquals(b, door(b));
    }

    /** A fully open door closes itself after its auto-close ticks, retrying while blocked. */
    @Test
    void autoCloseClosesAnOpenDoorByItself(@TempDir Path save) {
        start(save);
        wall(2, 1, 3, 4, 3, 3);
        wall(6, 1, 3, 7, 2, 3);
        DynamicGarageDoor b = create(p(6, 1, 3), p(7, 2, 3));
        press("toggle");
        DynamicGarageDoor a = create(p(2, 1, 3), p(4, 3, 3));
        class_1309 mob = autoClosing();
        tick(60); // open at 40, first try at 50 is blocked
        assertEquals(List.of(true, 20, 1), List.of(door(a).open(), door(a).progress(), door(a).autoCloseRetries()));
        mob.kill();
        tick(25);
        assertTrue(door(a).open()); // the retry waits 40 ticks
        tick(10);
        assertFalse(door(a).open());
        tick(45);
        assertEquals(0, door(a).progress());
        assertEquals(klinker(), world.method_8320(p(3, 2, 3)));
        assertEquals(List.of(true, 20), List.of(door(b).open(), door(b).progress()));
    }

    /** Blocked retries come every retryTicks and stop after maximumRetries. */
    @Test
    void autoCloseGivesUpAfterTheMaximumRetries(@TempDir Path save) {
        start(save);
        wall(2, 1, 3, 4, 3, 3);
        DynamicGarageDoor a = create(p(2, 1, 3), p(4, 3, 3));
        class_1309 mob = autoClosing();
        GarageSafetySettings safety = door(a).settings().safety();
        List<Long> tries = new ArrayList<>();
        for (int i = 0; i < 3000 && door(a).autoCloseAt() != Long.MIN_VALUE; i++) {
            int before = door(a).autoCloseRetries();
            server.tick();
            if (door(a).autoCloseRetries() != before) tries.add(world.method_8510());
        }
        assertEquals(safety.maximumRetries(), tries.size());
        for (int i = 1; i < tries.size(); i++) assertEquals(safety.retryTicks(), tries.get(i) - tries.get(i - 1));
        mob.kill();
        tick(100);
        assertEquals(List.of(true, 20), List.of(door(a).open(), door(a).progress()));
    }

    /** Sets auto-close 10 in the open editor, saves, opens the door and puts a mob in its sweep. */
    private class_1309 autoClosing() {
        editor().typeText(11, "10");
        press("save");
        press("toggle");
        class_1309 mob = new class_1309(world);
        mob.setPosition(3.5, 5, 3.5);
        world.method_8649(mob);
        return mob;
    }

    private void start(Path save) {
        FabricLoader.launch();
        server = MinecraftServer.start(save);
        world = server.method_30002();
        alice = server.joinPlayer("Alice");
        alice.setStackInHand(class_1268.field_5808, new class_1799(ModItems.GARAGE_CREATION_TOOL));
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }

    private static class_2338 p(int x, int y, int z) {
        return new class_2338(x, y, z);
    }

    private static class_2680 klinker() {
        return class_7923.field_41175.method_63535(class_2960.method_60655("terranexus", "klinker_facade")).method_9564();
    }

    private void wall(int x1, int y1, int z1, int x2, int y2, int z2) {
        for (class_2338 pos : class_2338.method_10097(p(x1, y1, z1), p(x2, y2, z2)))
            world.method_8652(pos.method_10062(), klinker(), 3);
    }

    /** Clicks two corners with the tool; the door then at the first corner, or null. */
    private DynamicGarageDoor create(class_2338 first, class_2338 second) {
        alice.useOnBlock(first, UP);
        alice.useOnBlock(second, UP);
        return state().doorAt(world, first);
    }

    private DynamicGarageState state() {
        return DynamicGarageState.get(server);
    }

    private DynamicGarageDoor door(DynamicGarageDoor door) {
        return state().door(door.id());
    }

    private GarageEditorScreen editor() {
        return (GarageEditorScreen) class_310.method_1551().currentScreen();
    }

    private String editorId() {
        return class_310.method_1551().renderScreen().texts().stream().filter(t -> t.startsWith("ID: ")).findFirst().orElse("");
    }

    private void press(String key) {
        assertTrue(editor().pressButton("screen.terranexus.garage." + key), key);
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }
}
