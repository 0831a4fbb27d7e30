/*
 * Drives traffic lights and the control console through a started server and, for the console, the
 * client screen. Players place the blocks via place; device positions come from
 * TrafficControlState and aspects from the ASPECT block property. Time advances only through tick,
 * so each aspect follows from the tick count since placement. The third test checks
 * TrafficControlState.aspect directly for group and program pairs, where even groups run half a
 * cycle later, and then the register and configure rules.
 */
package net.zalvarex.tnadditions.traffic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4185;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.custom.TrafficControlConsoleBlock;
import net.zalvarex.tnadditions.block.custom.TrafficLightBlock;
import net.zalvarex.tnadditions.client.traffic.TrafficControlScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Traffic lights as devices with their cycle, and the control console. */
class TrafficControlTest {
    /**
     * A and B sit two blocks apart at y 1, above the drain blocks that start lays at y 0.
     */
    private static final class_2338 A = new class_2338(0, 1, 0);
    private static final class_2338 B = new class_2338(2, 1, 0);

    @Test
    void lightsRegisterCycleOnTicksAndShowGroupAndProgramToPermittedPlayers(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3218 world = server.method_30002();
        class_3222 op = server.joinPlayer("LightOp");
        class_3222 guest = server.joinPlayer("LightGuest");
        op.setPermissionLevel(2);
        place(op, "traffic_light", A);
        place(op, "traffic_light", B);
        TrafficControlState state = TrafficControlState.get(server);
        // devices returns positions in placement order here, A then B.
        assertEquals(List.of(A, B), state.devices(world).stream().map(TrafficDevice::pos).toList());

        // After one tick a new group 1 standard light shows RED_YELLOW, which lasts through tick
        // 19 in the third test's table.
        tick(server, 1);
        assertEquals(TrafficSignalAspect.RED_YELLOW, aspect(world, A));
        // After 31 ticks in all the cycle is in its GREEN span of 20..319; A and B match because
        // both start in group 1.
        tick(server, 30);
        assertEquals(TrafficSignalAspect.GREEN, aspect(world, A));
        assertEquals(TrafficSignalAspect.GREEN, aspect(world, B));

        // A player without the right gets field_5814 and no message; the operator gets a status
        // with group 1 and program standard, rendered as the raw key with its arguments.
        assertSame(class_1269.field_5814, guest.useOnBlock(A, class_2350.field_11036));
        assertTrue(guest.messages().isEmpty());
        op.useOnBlock(A, class_2350.field_11036);
        assertEquals("message.terranexus.traffic.signal_status[1, standard]", op.messages().getLast().getString());

        // Breaking B removes its device, leaving only A.
        op.breakBlock(B);
        assertEquals(List.of(A), state.devices(world).stream().map(TrafficDevice::pos).toList());
        server.stop();
    }

    /** The control console, with its wall-screen form. */
    @Test
    void consoleListsDevicesAndItsEditsChangeTheLightsCycle(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3218 world = server.method_30002();
        class_3222 op = server.joinPlayer("ConsoleOp");
        class_3222 guest = server.joinPlayer("ConsoleGuest");
        op.setPermissionLevel(2);
        class_2338 console = new class_2338(4, 1, 0);
        class_2338 wall = new class_2338(6, 1, 0);
        place(op, "traffic_light", A);
        place(op, "traffic_light", B);
        place(op, "traffic_control_console", console);
        place(op, "traffic_control_wall_screen", wall);
        class_2248 wallScreen = block("traffic_control_wall_screen");
        // The wall screen is a TrafficControlConsoleBlock, its item places that block, and the
        // placed state holds it, so the wall form shares the console's behaviour.
        assertInstanceOf(TrafficControlConsoleBlock.class, wallScreen);
        assertSame(wallScreen, ((class_1747) class_7923.field_41178.method_63535(id("traffic_control_wall_screen"))).method_7711());
        assertSame(wallScreen, world.method_8320(wall).method_26204());

        // Refused without mayConfigure, and for an operator where the world forbids building.
        assertSame(class_1269.field_5814, guest.useOnBlock(console, class_2350.field_11036));
        // Protecting the console makes even the operator's use fail; counting Open payloads
        // confirms neither attempt opened the screen.
        world.protect(console);
        assertSame(class_1269.field_5814, op.useOnBlock(console, class_2350.field_11036));
        assertEquals(0, opened(guest) + opened(op));

        // The wall screen is unprotected, so the same operator opens it and exactly one Open
        // payload is sent.
        op.useOnBlock(wall, class_2350.field_11036);
        assertEquals(1, opened(op));
        assertInstanceOf(TrafficControlScreen.class, client().currentScreen());
        // Each device is a button labelled "x, y, z · G<group>", and both lights start in group 1.
        assertEquals(2, labels().stream().filter(l -> l.startsWith("0, 1, 0 · G1") || l.startsWith("2, 1, 0 · G1")).count());
        // Selecting B, pressing "+" and saving moves B to group 2.
        press("2, 1, 0");
        press("+");
        press("screen.terranexus.traffic_control.save");
        assertEquals(2, TrafficControlState.get(server).device(world, B).groupId());
        press("0, 1, 0");
        // The program button's label starts with this prefix whatever the current program, and
        // four presses from standard reach off.
        for (int i = 0; i < 4; i++) press("screen.terranexus.traffic_control.program[");
        assertTrue(labels().contains("screen.terranexus.traffic_control.program[off]"));
        press("screen.terranexus.traffic_control.save");
        // After saving, B's list label shows G2, so the screen reflects the stored change.
        assertTrue(labels().stream().anyMatch(l -> l.startsWith("2, 1, 0 · G2")), labels().toString());

        // After 31 ticks A is OFF, and B in group 2 standard is still in the RED span 0..419 that
        // its shift adds.
        tick(server, 31);
        assertEquals(TrafficSignalAspect.OFF, aspect(world, A));
        assertEquals(TrafficSignalAspect.RED, aspect(world, B));
        client().method_1507(null);
        server.stop();
    }

    /** Fixed-time programs, the half-cycle shift of even groups, flashing and off; configure's bounds. */
    @Test
    void programsRunTheirTimesAndEvenGroupsRunHalfACycleLater(@TempDir Path save) {
        MinecraftServer server = start(save);
        TrafficControlState state = TrafficControlState.get(server);
        // Group 1 standard has an 840-tick cycle: RED_YELLOW 0..19, GREEN 20..319, YELLOW
        // 320..379, RED 380..839, then RED_YELLOW again at 840.
        String all = "RED_YELLOW@0 GREEN@20 GREEN@319 YELLOW@320 YELLOW@379 RED@380 RED@839 RED_YELLOW@840";
        expect(state, 1, "standard", all);
        // Group 3 matches group 1, and an unknown program name runs as standard.
        expect(state, 3, "standard", all);
        expect(state, 1, "nonsense", all);
        // Group 2 is shifted by 420 ticks, half of 840: RED_YELLOW at 420, GREEN at 440, YELLOW at
        // 740, RED at 800.
        expect(state, 2, "standard", "RED@0 RED@419 RED_YELLOW@420 GREEN@440 YELLOW@740 RED@800");
        // short has a 520-tick cycle: GREEN to 179, YELLOW 180..239, RED 240..519; group 2 is
        // shifted by 260.
        expect(state, 1, "short", "GREEN@179 YELLOW@180 RED@240 RED@519 RED_YELLOW@520");
        expect(state, 2, "short", "RED@259 RED_YELLOW@260");
        // long keeps GREEN until 619 and RED until 1439.
        expect(state, 1, "long", "GREEN@619 YELLOW@620 RED@680 RED@1439");
        // flashing alternates YELLOW and OFF every 20 ticks; at ticks 0 and 20 group 2 shows the
        // same as group 1.
        expect(state, 1, "flashing", "YELLOW@0 YELLOW@19 OFF@20 OFF@39 YELLOW@40");
        expect(state, 2, "flashing", "YELLOW@0 OFF@20");
        // off is OFF at every tick checked, including 440 where shifted standard would be GREEN.
        expect(state, 2, "off", "OFF@0 OFF@20 OFF@440");

        class_3218 world = server.method_30002();
        world.method_8652(A, block("traffic_light").method_9564(), 3);
        // Registering a position that holds a traffic light gives a device in group 1; B holds no
        // light, so register returns null.
        assertEquals(1, state.register(world, A, TrafficDeviceType.SIGNAL).groupId());
        assertNull(state.register(world, B, TrafficDeviceType.SIGNAL));
        // configure refuses groups 0 and 17 but takes 16, and refuses unknown programs and
        // positions without a device; unlike aspect, it does not fall back to standard.
        assertFalse(state.configure(world, A, 0, "standard"));
        assertFalse(state.configure(world, A, 17, "standard"));
        assertFalse(state.configure(world, A, 2, "bogus"));
        assertFalse(state.configure(world, B, 2, "short"));
        assertTrue(state.configure(world, A, 16, "flashing"));
        assertEquals("16 flashing", state.device(world, A).groupId() + " " + state.device(world, A).programId());
        server.stop();
    }

    /**
     * Builds a device with no world or block and checks each "ASPECT@tick" entry against
     * state.aspect; group, program and entry form the failure message.
     */
    private static void expect(TrafficControlState state, int group, String program, String aspects) {
        TrafficDevice device = new TrafficDevice("minecraft:overworld", 0L, TrafficDeviceType.SIGNAL, group, program);
        for (String entry : aspects.split(" ")) {
            String[] parts = entry.split("@");
            assertEquals(parts[0], state.aspect(device, Long.parseLong(parts[1])).name(), group + " " + program + " " + entry);
        }
    }

    private static MinecraftServer start(Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        // Drains at x 0..7, y 0 give every position the tests use, all at y 1 with x up to 6, a
        // block to be placed against.
        for (int x = 0; x < 8; x++) {
            server.method_30002().method_8652(new class_2338(x, 0, 0), block("road_drain").method_9564(), 3);
        }
        return server;
    }

    private static void place(class_3222 player, String block, class_2338 pos) {
        player.setStackInHand(class_1268.field_5808, new class_1799(block(block)));
        // Clicks method_10074 of pos with the up face, then checks the block actually appeared at
        // pos.
        player.useOnBlock(pos.method_10074(), class_2350.field_11036);
        assertSame(block(block), player.method_51469().method_8320(pos).method_26204());
    }

    private static TrafficSignalAspect aspect(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_11654(TrafficLightBlock.ASPECT);
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    private static long opened(class_3222 player) {
        // Counts the Open payloads recorded as sent to this player.
        return PayloadTypeRegistry.playS2C().sent(player).stream().filter(p -> p instanceof TrafficControlPayloads.Open).count();
    }

    private static class_310 client() {
        return class_310.method_1551();
    }

    /**
     * Only button children count; their text is what press matches.
     */
    private static List<String> labels() {
        return client().currentScreen().children().stream().filter(child -> child instanceof class_4185)
                .map(child -> ((class_4185) child).method_25369().getString()).toList();
    }

    private static void press(String prefix) {
        // Matches by prefix because labels carry values such as coordinates or the current
        // program; the first match wins, and a miss fails listing all labels.
        String label = labels().stream().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow(() -> new AssertionError(prefix + " not in " + labels()));
        assertTrue(client().currentScreen().pressButton(label), label);
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("terranexus", path);
    }

    private static class_2248 block(String path) {
        return class_7923.field_41175.method_63535(id(path));
    }
}
