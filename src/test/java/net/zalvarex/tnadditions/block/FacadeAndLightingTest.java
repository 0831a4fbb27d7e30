/*
 * Checks the klinker facades and the lighting blocks on a test server. The first test places a
 * straight facade and an outer-corner facade against a drain block, hangs wall lamps on them
 * through the facade's ATTACHMENT state, takes one lamp back by clicking its centre, and checks
 * what drops when the corner is broken. The second test stacks masts and lamp heads to see how a
 * head turns the masts below it. It also checks where a wall lamp may go and that the lamp drops
 * once its wall is gone. The private helpers place with a set yaw, read facings, locate a lamp's
 * centre and list dropped items.
 */
package net.zalvarex.tnadditions.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.custom.FacadeAttachment;
import net.zalvarex.tnadditions.block.custom.KlinkerFacadeBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Klinker facades with wall lamps, and lighting assemblies. */
class FacadeAndLightingTest {
    @Test
    void facadeFacesAwayFromTheClickedSideAndTakesAWallLamp(@TempDir Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        class_3218 world = server.method_30002();
        class_3222 player = server.joinPlayer("FacadeBuilder");
        class_2338 wall = new class_2338(0, 1, 0);
        world.method_8652(wall, block("road_drain").method_9564(), 3);
        // straight is the cell on the clicked side of the wall, and corner the cell above it;
        // these are where place() puts the two facades.
        class_2338 straight = wall.method_10093(class_2350.field_11034);
        class_2338 corner = wall.method_10084();
        assertSame(block("klinker_facade"), place(player, "klinker_facade", wall, class_2350.field_11034, 0));
        assertSame(block("klinker_facade_outer_corner"), place(player, "klinker_facade_outer_corner", wall, class_2350.field_11036, 0));
        // Each facade's facing depends on the side that was clicked, not on the yaw, which is 0
        // for both.
        assertEquals(class_2350.field_11039, facing(world, straight));
        assertEquals(class_2350.field_11043, facing(world, corner));

        // Two lamps in the stack let the count show which placements used one.
        class_1799 lamps = new class_1799(ModBlocks.WANDLATERNE_LED, 2);
        player.setStackInHand(class_1268.field_5808, lamps);
        assertSame(class_1269.field_52422, player.useOnBlock(straight, class_2350.field_11043));
        assertEquals(FacadeAttachment.NORTH, world.method_8320(straight).method_11654(KlinkerFacadeBlock.ATTACHMENT));
        // With a lamp attached, method_26213 on the facade must read 15.
        assertEquals(15, world.method_8320(straight).method_26213());
        // One of the two lamps was used.
        assertEquals(1, lamps.method_7947());
        // A top click is no side for a lamp: refused, the lamp kept.
        assertSame(class_1269.field_5814, player.useOnBlock(straight, class_2350.field_11036));
        assertEquals(1, lamps.method_7947());
        // With field_7477 set, the corner placement leaves the stack at 1, as checked below; the
        // flag is cleared at once so later clicks use the stack again.
        player.method_31549().field_7477 = true;
        player.useOnBlock(corner, class_2350.field_11034);
        player.method_31549().field_7477 = false;
        assertEquals(FacadeAttachment.EAST, world.method_8320(corner).method_11654(KlinkerFacadeBlock.ATTACHMENT));
        assertEquals(1, lamps.method_7947());

        // A click beside the lamp passes; a click on the lamp takes it back into the empty hand.
        player.setStackInHand(class_1268.field_5808, class_1799.field_8037);
        // With an empty hand, a click on another face of the facade passes without taking
        // anything.
        assertSame(class_1269.field_5811, player.useOnBlock(straight, class_2350.field_11039));
        // The click is aimed at the middle of the lamp's outline, so the hit lands on the lamp
        // rather than elsewhere on the facade.
        class_243 lamp = lampCentre(world, straight, class_2350.field_11043);
        assertSame(class_1269.field_52422, player.useOnBlock(straight, class_2350.field_11043, lamp));
        assertEquals(FacadeAttachment.NONE, world.method_8320(straight).method_11654(KlinkerFacadeBlock.ATTACHMENT));
        // The lamp taken off the facade becomes the held item.
        assertSame(ModBlocks.WANDLATERNE_LED.method_8389(), player.method_6047().method_7909());

        // Breaking the corner drops the facade item and then its attached lamp, in the order
        // drops() lists them.
        player.breakBlock(corner);
        assertEquals(List.of(block("klinker_facade_outer_corner").method_8389(), ModBlocks.WANDLATERNE_LED.method_8389()), drops(world));
        server.stop();
    }

    @Test
    void lampHeadAlignsTheMastsBelowAndAWallLampNeedsItsWall(@TempDir Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        class_3218 world = server.method_30002();
        class_3222 player = server.joinPlayer("LampBuilder");
        class_2338 ground = new class_2338(0, 0, 0);
        class_2338 wall = new class_2338(3, 1, 0);
        world.method_8652(ground, block("road_drain").method_9564(), 3);
        world.method_8652(wall, block("road_drain").method_9564(), 3);

        // Old mast (base yaw 0) facing south; the LED head (base yaw 270) facing north turns it west.
        place(player, "laternenmast_alt", ground, class_2350.field_11036, 180);
        // The first mast stands one above the drain, with its facing taken from yaw 180.
        assertEquals(class_2350.field_11035, facing(world, ground.method_10084()));
        place(player, "strassenlaterne_led", ground.method_10084(), class_2350.field_11036, 0);
        // The head placed on the mast sits two cells up and takes its own facing from yaw 0.
        assertEquals(class_2350.field_11043, facing(world, ground.method_10086(2)));
        // The head turns the mast below it away from the facing it was placed with.
        assertEquals(class_2350.field_11039, facing(world, ground.method_10084()));
        // A galvanized mast (base yaw 270) set under the column takes the head's yaw.
        world.method_8652(ground, class_2246.field_10124.method_9564(), 3);
        place(player, "laternenmast_verzinkt", ground.method_10084(), class_2350.field_11033, 180);
        assertEquals(class_2350.field_11043, facing(world, ground));

        // lamp is the cell that a placement on the wall's clicked side lands in.
        class_2338 lamp = wall.method_10093(class_2350.field_11034);
        assertSame(ModBlocks.WANDLATERNE_LED, place(player, "wandlaterne_led", wall, class_2350.field_11034, 0));
        assertEquals(class_2350.field_11034, facing(world, lamp));
        // No wall lamp on a top face, nor on the side of a mast.
        assertSame(class_2246.field_10124, place(player, "wandlaterne_led", wall, class_2350.field_11036, 0));
        // At this point ground.method_10084() holds a mast, so this is a placement against the
        // mast's side.
        assertSame(class_2246.field_10124, place(player, "wandlaterne_led", ground.method_10084(), class_2350.field_11034, 0));

        player.breakBlock(wall);
        // Right after the wall is broken, the lamp is still standing.
        assertSame(ModBlocks.WANDLATERNE_LED, world.method_8320(lamp).method_26204());
        // Only after one server tick is the lamp gone and its item among the drops.
        server.tick();
        assertTrue(world.method_8320(lamp).method_26215());
        // The drop list is passed as the failure message, so a failure shows what did drop.
        assertTrue(drops(world).contains(ModBlocks.WANDLATERNE_LED.method_8389()), drops(world).toString());
        server.stop();
    }

    /** Places by clicking the side of clicked, looking along yaw; gives the block that stands there now. */
    private static class_2248 place(class_3222 player, String id, class_2338 clicked, class_2350 side, float yaw) {
        player.setYaw(yaw);
        player.setStackInHand(class_1268.field_5808, new class_1799(block(id)));
        player.useOnBlock(clicked, side);
        // Reads the cell one step from clicked toward side, which is where a placement on that
        // face lands; when a placement is refused this gives class_2246.field_10124, as the
        // refusal checks expect.
        return player.method_51469().method_8320(clicked.method_10093(side)).method_26204();
    }

    /**
     * Averages the corners of the wall lamp's outline, with the lamp facing side at pos; each box
     * visited by method_1089 overwrites box, so with several boxes only the last one counts.
     */
    private static class_243 lampCentre(class_3218 world, class_2338 pos, class_2350 side) {
        double[] box = new double[6];
        ModBlocks.WANDLATERNE_LED.method_9564().method_11657(class_2383.field_11177, side).method_26218(world, pos)
                .method_1089((x0, y0, z0, x1, y1, z1) -> { box[0] = x0; box[1] = y0; box[2] = z0; box[3] = x1; box[4] = y1; box[5] = z1; });
        // Box coordinates are relative to the cell, so the cell's coordinates are added; for
        // example, a box from 0.25 to 0.75 on x at pos x 3 gives 3.5.
        return new class_243(pos.method_10263() + (box[0] + box[3]) / 2, pos.method_10264() + (box[1] + box[4]) / 2,
                pos.method_10260() + (box[2] + box[5]) / 2);
    }

    /**
     * Lists the item of each item entity in the order world.entities() gives them; the first test
     * compares this order directly with List.of.
     */
    private static List<class_1792> drops(class_3218 world) {
        return world.entities().stream().filter(e -> e instanceof class_1542).map(e -> ((class_1542) e).method_6983().method_7909()).toList();
    }

    /**
     * Both tests read class_2383.field_11177 as the facing of a mast, head, lamp or facade.
     */
    private static class_2350 facing(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_11654(class_2383.field_11177);
    }

    /**
     * Looks up the block registered under terranexus:id in class_7923.field_41175.
     */
    private static class_2248 block(String id) {
        return class_7923.field_41175.method_63535(class_2960.method_60655("terranexus", id));
    }
}
