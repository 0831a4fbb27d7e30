/*
 * Places the diagonal sign from ModBlocks.TRAFFIC_SIGNS onto posts at four player yaws, then
 * checks its FACING after stacking, after wrench turns, and under block-state rotation and
 * mirroring. The array d orders the four facings so that its indices drive every expectation.
 * Placement i gives d[i], each wrench use steps one index back, and rotations and mirrors are
 * index arithmetic on d.
 */
package net.zalvarex.tnadditions.traffic_sign;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.block.custom.DiagonalTrafficSignBlock;
import net.zalvarex.tnadditions.item.ModItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Diagonal signs face NE, SE, SW or NW and turn, mirror and wrench among them. */
class DiagonalTrafficSignTest {
    @Test
    void diagonalSignsPlaceTurnAndMirrorOnAllFourFacings(@TempDir Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        class_3218 world = server.method_30002();
        class_3222 player = server.joinPlayer("DiagonalPlacer");
        // The block at index 2 of TRAFFIC_SIGNS is taken as the diagonal sign.
        class_2248 diagonal = ModBlocks.TRAFFIC_SIGNS.get(2);
        DiagonalTrafficSignDirection[] d = {DiagonalTrafficSignDirection.NORTH_EAST, DiagonalTrafficSignDirection.SOUTH_EAST,
                DiagonalTrafficSignDirection.SOUTH_WEST, DiagonalTrafficSignDirection.NORTH_WEST};
        // A stack of 8 covers the four placements and the stacked one.
        player.setStackInHand(class_1268.field_5808, new class_1799(diagonal, 8));
        for (int i = 0; i < 4; i++) {
            // Posts go at x -3, -1, 1 and 3, z 3, each from the first support block, with the sign
            // expected one above.
            class_2338 post = new class_2338(2 * i - 3, 0, 3);
            world.method_8652(post, ModBlocks.TRAFFIC_SIGN_SUPPORTS.iterator().next().method_9564(), 3);
            // Yaws 45, 135, 225 and 315 give NE, SE, SW and NW in turn.
            player.setYaw(45.0F + 90 * i);
            player.useOnBlock(post, class_2350.field_11036);
            assertEquals(d[i], facing(world, post.method_10086(1)));
        }
        // lower is the sign on the x -1 post, facing d[1]; upper is the position above it.
        class_2338 lower = new class_2338(-1, 1, 3), upper = lower.method_10086(1);
        player.setYaw(300.0F);
        // Using lower's north face at yaw 300 puts a sign at upper facing d[1] like lower, not a
        // facing taken from the yaw.
        player.useOnBlock(lower, class_2350.field_11043);
        assertEquals(d[1], facing(world, upper));

        // The wrench (sneaking) turns counterclockwise through all four, not where building is refused.
        player.setStackInHand(class_1268.field_5808, new class_1799(ModItems.ASSEMBLY_WRENCH));
        player.setSneaking(true);
        // With upper protected, the sneaking wrench use returns field_5814 and the facing stays
        // d[1].
        world.protect(upper);
        assertEquals(class_1269.field_5814, player.useOnBlock(upper, class_2350.field_11043));
        assertEquals(d[1], facing(world, upper));
        // i runs 4, 3, 2, 1, so the expected facing goes d[0], d[3], d[2], d[1]: SE to NE, NW, SW
        // and back to SE, one counterclockwise step per use.
        for (int i = 4; i > 0; i--) {
            player.useOnBlock(lower, class_2350.field_11043);
            assertEquals(d[i % 4], facing(world, lower));
        }

        for (int i = 0; i < 4; i++) {
            class_2680 state = diagonal.method_9564().method_11657(DiagonalTrafficSignBlock.FACING, d[i]);
            // field_11463 moves one index forward in d and field_11464 two; the field_11300 mirror
            // swaps indices 0 with 1 and 2 with 3 via i ^ 1, and the field_11301 mirror swaps 0
            // with 3 and 1 with 2 via 3 - i.
            assertEquals(d[(i + 1) % 4], state.method_26186(class_2470.field_11463).method_11654(DiagonalTrafficSignBlock.FACING));
            assertEquals(d[(i + 2) % 4], state.method_26186(class_2470.field_11464).method_11654(DiagonalTrafficSignBlock.FACING));
            assertEquals(d[i ^ 1], state.method_26185(class_2415.field_11300).method_11654(DiagonalTrafficSignBlock.FACING));
            assertEquals(d[3 - i], state.method_26185(class_2415.field_11301).method_11654(DiagonalTrafficSignBlock.FACING));
        }
        server.stop();
    }

    private static DiagonalTrafficSignDirection facing(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_11654(DiagonalTrafficSignBlock.FACING);
    }
}
