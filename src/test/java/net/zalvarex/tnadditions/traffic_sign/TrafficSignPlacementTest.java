/*
 * Places traffic signs through a joined player and checks where they land, which way they face,
 * when placing is refused, how the wrench turns one, and what breaking does to a stack. A sign
 * used on a sign of a chain goes on top of that chain. The first sign on a post follows the
 * player's yaw; later signs copy the facing of the sign they join. A chain grows only when it
 * stands on a post or a solid top face and the space above is free. Breaking a sign moves those
 * above it down one block, selections included.
 */
package net.zalvarex.tnadditions.traffic_sign;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.ModBlocks;
import net.zalvarex.tnadditions.block.custom.TrafficSignBlock;
import net.zalvarex.tnadditions.block.entity.TrafficSignBlockEntity;
import net.zalvarex.tnadditions.item.ModItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Signs placed on a post, stacked, turned with the wrench and compacted when one goes. */
class TrafficSignPlacementTest {
    private static final class_2350 NORTH = class_2350.field_11043, EAST = class_2350.field_11034;

    @Test
    void signsStackOnAPostTakeTheirFacingAndTurnWithTheWrench(@TempDir Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        class_3218 world = server.method_30002();
        class_3222 player = server.joinPlayer("SignPlacer");
        class_2338 post = new class_2338(0, 0, 3);
        // Any support block works; the first one in the set is used.
        world.method_8652(post, ModBlocks.TRAFFIC_SIGN_SUPPORTS.iterator().next().method_9564(), 3);
        class_2248 round = ModBlocks.TRAFFIC_SIGNS.get(0), square = ModBlocks.TRAFFIC_SIGNS.get(1);

        // At yaw 90 the first sign faces EAST. The yaw is then set to 0, yet the second sign still
        // faces EAST, so it copies the sign below, not the player.
        player.setYaw(90.0F);
        player.setStackInHand(class_1268.field_5808, new class_1799(round, 2));
        // Using the two-item stack on the post's top face puts the round sign directly above the
        // post.
        assertEquals(class_1269.field_5812, player.useOnBlock(post, class_2350.field_11036));
        assertEquals(EAST, facing(world, post.method_10086(1)));
        player.setYaw(0.0F);
        player.setStackInHand(class_1268.field_5808, new class_1799(square));
        // Although used on the sign's NORTH face, the square sign goes on top of the chain at post
        // + 2.
        assertEquals(class_1269.field_5812, player.useOnBlock(post.method_10086(1), NORTH));
        assertSame(square, world.method_8320(post.method_10086(2)).method_26204());
        assertEquals(EAST, facing(world, post.method_10086(2)));

        // Sneaking with a sign item ("below") is refused on the rooted chain and keeps the item.
        class_1799 held = new class_1799(round, 2);
        player.setStackInHand(class_1268.field_5808, held);
        player.setSneaking(true);
        // The check on post + 3 shows the refused use put nothing on top of the chain either.
        assertEquals(class_1269.field_5814, player.useOnBlock(post.method_10086(2), NORTH));
        assertEquals(2, held.method_7947());
        assertTrue(world.method_8320(post.method_10086(3)).method_26215());

        player.setStackInHand(class_1268.field_5808, new class_1799(ModItems.ASSEMBLY_WRENCH));
        // A plain wrench use on the NORTH face turns the top sign from EAST to NORTH.
        player.useOnBlock(post.method_10086(2), NORTH);
        assertEquals(NORTH, facing(world, post.method_10086(2)));

        // Breaking the middle sign moves the square sign down to post + 1 with the NORTH facing
        // the wrench gave it, and leaves post + 2 empty.
        player.breakBlock(post.method_10086(1));
        assertSame(square, world.method_8320(post.method_10086(1)).method_26204());
        assertEquals(NORTH, facing(world, post.method_10086(1)));
        assertTrue(world.method_8320(post.method_10086(2)).method_26215());
        server.stop();
    }

    @Test
    void onlyRootedChainsGrowAndRemovalShiftsSelectionsDown(@TempDir Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        class_3218 world = server.method_30002();
        class_3222 player = server.joinPlayer("SignChains");
        class_2248 round = ModBlocks.TRAFFIC_SIGNS.get(0);
        // A block that is not a support, used as ground whose top face roots a chain.
        class_2680 solid = ModBlocks.GARAGE_CONTROL_UNIT.method_9564();
        // Four signs in hand: the two successful placements below leave 2, and the refused uses
        // take none.
        class_1799 held = new class_1799(round, 4);
        player.setStackInHand(class_1268.field_5808, held);

        // A sign hanging in the air is no root; a sign put under it takes the facing of the one above.
        class_2338 loose = new class_2338(4, 3, 0);
        world.method_8652(loose, round.method_9564().method_11657(TrafficSignBlock.FACING, class_2350.field_11039), 3);
        assertEquals(class_1269.field_5814, player.useOnBlock(loose, NORTH));
        assertTrue(world.method_8320(loose.method_10086(1)).method_26215());
        // A support one block below and one block EAST of the loose sign; using its WEST face puts
        // the new sign at loose - 1, directly under the loose one.
        world.method_8652(loose.method_10087(1).method_10093(EAST), ModBlocks.TRAFFIC_SIGN_SUPPORTS.iterator().next().method_9564(), 3);
        assertEquals(class_1269.field_5812, player.useOnBlock(loose.method_10087(1).method_10093(EAST), class_2350.field_11039));
        assertEquals(class_2350.field_11039, facing(world, loose.method_10087(1)));

        // A solid top face roots a chain; a block above the chain ends the scan.
        class_2338 ground = new class_2338(-2, 0, 0);
        world.method_8652(ground, solid, 3);
        world.method_8652(ground.method_10086(1), round.method_9564(), 3);
        // ground + 1 holds a sign standing on the solid block, so this use adds a sign at ground +
        // 2.
        assertEquals(class_1269.field_5812, player.useOnBlock(ground.method_10086(1), NORTH));
        // With a block at ground + 3 there is no free space above the two-sign chain, so the next
        // use fails and 2 items remain.
        world.method_8652(ground.method_10086(3), solid, 3);
        assertEquals(class_1269.field_5814, player.useOnBlock(ground.method_10086(1), NORTH));
        assertEquals(2, held.method_7947());

        // Breaking the lowest sign moves the one above down with its selections, up to the block.
        sign(world, ground.method_10086(1)).select("1", "round_speed_30");
        // ground + 2 is the sign the earlier use added; giving it two selections shows that the
        // move keeps both.
        sign(world, ground.method_10086(2)).select("1", "round_no_entry");
        sign(world, ground.method_10086(2)).select("2", "supplementary_blank");
        // Afterwards the upper sign's selections are at ground + 1, the broken sign's selection is
        // gone, ground + 2 is empty and the block at ground + 3 is left where it was.
        player.breakBlock(ground.method_10086(1));
        assertEquals(Map.of("1", "round_no_entry", "2", "supplementary_blank"), sign(world, ground.method_10086(1)).selections());
        assertTrue(world.method_8320(ground.method_10086(2)).method_26215());
        assertSame(solid, world.method_8320(ground.method_10086(3)));
        server.stop();
    }

    private static class_2350 facing(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_11654(TrafficSignBlock.FACING);
    }

    /**
     * The cast holds only where a traffic sign block entity stands at pos.
     */
    private static TrafficSignBlockEntity sign(class_3218 world, class_2338 pos) {
        return (TrafficSignBlockEntity) world.method_8321(pos);
    }
}
