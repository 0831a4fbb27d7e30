/*
 * Tests road blocks on a test server. Its start helper lays two rows of drain blocks, at z 0 and z
 * 6, for x 0 to 23. One test ticks 44 times, records each tick whether a blinking barrier board
 * and a beacon placed later are lit, and compares both traces with fixed patterns. The other
 * checks how a PV array picks its facing from arrays around it or from the player's yaw. It then
 * places a series of blocks and compares each outline, in sixteenths of a block, with an expected
 * box.
 */
package net.zalvarex.tnadditions.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.custom.BlinkingTemporaryBarrierBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The blinking barrier, and the shapes and placement of the other road blocks. */
class RoadBlocksTest {
    @Test
    void blinkingBarrierIsLitSixTicksThenDarkFourteen(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3218 world = server.method_30002();
        class_3222 player = server.joinPlayer("BarrierBuilder");
        class_2338 board = new class_2338(0, 1, 0);
        class_2338 beacon = new class_2338(2, 1, 0);
        // The board goes on the drain, at board (0, 1, 0).
        place(player, "blinking_temporary_barrier_board", board.method_10074(), class_2350.field_11036, 0);
        StringBuilder boardSeen = new StringBuilder();
        StringBuilder beaconSeen = new StringBuilder();
        // One character per tick: '#' while LIT is set, '.' otherwise.
        for (int time = 1; time <= 44; time++) {
            server.tick();
            // The beacon is placed after the fifth tick, so its cycle starts later than the
            // board's.
            if (time == 5) place(player, "blinking_temporary_barrier_beacon", beacon.method_10074(), class_2350.field_11036, 0);
            boardSeen.append(lit(world, board) ? '#' : '.');
            // Ticks before the beacon exists are recorded as '.', so both strings have 44
            // characters.
            beaconSeen.append(time < 5 ? '.' : lit(world, beacon) ? '#' : '.');
            // Tick 14 is the board's first lit tick, and there method_26213 must read 10.
            if (time == 14) assertEquals(10, world.method_8320(board).method_26213());
        }
        // The board is first lit at tick 14 (13 dots, then 6 '#'), dark for 14 ticks, and lit
        // again from tick 34: a 20-tick cycle counted from its placement.
        assertEquals(".............######..............######.....", boardSeen.toString());
        // The beacon, placed at tick 5, is first lit at tick 19, 14 ticks after placement, the
        // same offset as the board, not the same ticks.
        assertEquals("..................######..............######", beaconSeen.toString());
        server.stop();
    }

    @Test
    void pvArrayFollowsTheClickedArrayAndBlocksTakeTheirShapes(@TempDir Path save) {
        MinecraftServer server = start(save);
        class_3218 world = server.method_30002();
        class_3222 player = server.joinPlayer("RoadBuilder");
        // The drain at (3, 2, 0) gives a block that is not an array, for placing arrays against
        // its side and below it.
        world.method_8652(new class_2338(3, 2, 0), block("road_drain").method_9564(), 3);
        // Looking west the first array faces east; one set on its top follows it, not the player.
        assertEquals(class_2350.field_11034, place(player, "pv_array", new class_2338(0, 0, 0), class_2350.field_11036, 90));
        assertEquals(class_2350.field_11034, place(player, "pv_array", new class_2338(0, 1, 0), class_2350.field_11036, 0));
        // Set on the ground beside it, an array follows its neighbour.
        assertEquals(class_2350.field_11034, place(player, "pv_array", new class_2338(1, 0, 0), class_2350.field_11036, 180));
        // Only arrays count: against the drain's side it faces the player; one hung below it follows it.
        assertEquals(class_2350.field_11035, place(player, "pv_array", new class_2338(3, 2, 0), class_2350.field_11039, 180));
        assertEquals(class_2350.field_11035, place(player, "pv_array", new class_2338(2, 2, 0), class_2350.field_11033, 90));

        // Outlines in sixteenths (min x y z, max x y z) of blocks placed looking east (yaw 270) or south (yaw 0).
        String[][] shapes = {
                {"guardrail", "270", "6 0 0 10 13 16"},
                {"guardrail", "0", "0 0 6 16 13 10"},
                {"road_furniture", "270", "3 0 0 13 16 16"},
                {"leitpfosten", "0", "7.74 0 4 9.265 20.025 8"},
                {"leitpfosten", "270", "4 0 6.735 8 20.025 8.26"},
                {"temporary_barrier_board", "270", "6 0 0 10 14 16"},
                {"hydrant", "0", "5.2 0 5.2 10.8 15.75 10.8"},
                {"road_drain", "0", "0 0 0 16 16 16"},
                {"suspended_ceiling", "0", "0 14 0 16 16 16"},
                {"road_height_8", "0", "0 0 0 16 8 16"},
                {"traffic_sign_post", "0", "7 0 7 9 16 9"},
        };
        // Each block goes at x = 2i in the z 6 row, so no two are adjacent; for example, the
        // fourth entry, leitpfosten at yaw 0, stands at (6, 1, 6).
        for (int i = 0; i < shapes.length; i++) {
            class_2338 pos = new class_2338(2 * i, 1, 6);
            place(player, shapes[i][0], pos.method_10074(), class_2350.field_11036, Float.parseFloat(shapes[i][1]));
            // The id is put on both sides, so a failure message names the block whose outline
            // differs.
            assertEquals(shapes[i][0] + " " + shapes[i][2], shapes[i][0] + " " + bounds(world, pos));
        }
        // The ladder hangs on the wall it was set against.
        place(player, "industrial_ladder", new class_2338(3, 2, 0), class_2350.field_11034, 0);
        assertEquals("0 3 3 5 14 13", bounds(world, new class_2338(4, 2, 0)));
        server.stop();
    }

    /** Places by clicking the side of clicked, looking along yaw; gives the new block's facing (null without one). */
    private static class_2350 place(class_3222 player, String id, class_2338 clicked, class_2350 side, float yaw) {
        player.setYaw(yaw);
        player.setStackInHand(class_1268.field_5808, new class_1799(block(id)));
        player.useOnBlock(clicked, side);
        var state = player.method_51469().method_8320(clicked.method_10093(side));
        // Fails at once if some other block ended up in the target cell, so facing and outline
        // checks never read the wrong block.
        assertEquals(block(id), state.method_26204());
        // Blocks without class_2383.field_11177 give null instead of failing, which lets the shape
        // loop place them too.
        return state.method_28498(class_2383.field_11177) ? state.method_11654(class_2383.field_11177) : null;
    }

    /**
     * Merges all boxes of the outline into one bounding box and prints its six coordinates in
     * sixteenths: min x y z, then max x y z.
     */
    private static String bounds(class_3218 world, class_2338 pos) {
        // The minima start at 9 and the maxima at -9, beyond any cell-relative coordinate, so the
        // first box replaces them; an empty outline would print 144 144 144 -144 -144 -144.
        double[] b = {9, 9, 9, -9, -9, -9};
        world.method_8320(pos).method_26218(world, pos).method_1089((x0, y0, z0, x1, y1, z1) -> {
            double[] box = {x0, y0, z0, x1, y1, z1};
            for (int i = 0; i < 6; i++) b[i] = i < 3 ? Math.min(b[i], box[i]) : Math.max(b[i], box[i]);
        });
        StringBuilder out = new StringBuilder();
        for (double value : b) {
            // Scales to sixteenths and rounds to three decimals; for example, 0.48375 becomes
            // 7.74.
            double sixteenths = Math.round(value * 16 * 1000) / 1000.0;
            // Whole values print without a decimal point, so 6.0 shows as 6 while 7.74 stays as it
            // is.
            out.append(out.isEmpty() ? "" : " ").append(sixteenths == Math.rint(sixteenths) ? String.valueOf((long) sixteenths) : String.valueOf(sixteenths));
        }
        return out.toString();
    }

    private static boolean lit(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_11654(BlinkingTemporaryBarrierBlock.LIT);
    }

    private static MinecraftServer start(Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        // Drain rows at z 0 and z 6 for x 0 to 23; the outline row uses x up to 20.
        for (int x = 0; x < 24; x++) {
            server.method_30002().method_8652(new class_2338(x, 0, 0), block("road_drain").method_9564(), 3);
            server.method_30002().method_8652(new class_2338(x, 0, 6), block("road_drain").method_9564(), 3);
        }
        return server;
    }

    private static class_2248 block(String id) {
        return class_7923.field_41175.method_63535(class_2960.method_60655("terranexus", id));
    }
}
