/*
 * Runs one server session through the assembly wrench. A traffic sign and a rotatable street name
 * sign are placed on drain blocks, then the wrench is used on each, first plainly and then while
 * sneaking. A plain use must open the sign's screen and keep its facing and rotation. A sneaking
 * use must turn the sign. A use on a plain block, or on a protected position, must change nothing.
 */
package net.zalvarex.tnadditions.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.zalvarex.tnadditions.block.custom.RotatableStreetNameSignBlock;
import net.zalvarex.tnadditions.block.custom.TrafficSignBlock;
import net.zalvarex.tnadditions.client.traffic_sign.StreetNameSignEditScreen;
import net.zalvarex.tnadditions.client.traffic_sign.TrafficSignSelectionScreen;
import net.zalvarex.tnadditions.item.ModItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The assembly wrench. */
class AssemblyWrenchTest {
    @Test
    void wrenchTurnsSignsWhileSneakingAndAPlainClickOpensTheirScreen(@TempDir Path save) {
        FabricLoader.launch();
        MinecraftServer server = MinecraftServer.start(save);
        class_3218 world = server.method_30002();
        class_3222 player = server.joinPlayer("WrenchUser");
        // Drains at x 0 and x 2 give the signs a block to stand on; each sign lands one cell above
        // its drain, at y 1.
        class_2338 ground = new class_2338(0, 0, 0);
        class_2248 drain = class_7923.field_41175.method_63535(class_2960.method_60655("terranexus", "road_drain"));
        world.method_8652(ground, drain.method_9564(), 3);
        world.method_8652(new class_2338(2, 0, 0), drain.method_9564(), 3);
        class_2338 signPos = new class_2338(0, 1, 0);
        class_2338 rotatablePos = new class_2338(2, 1, 0);
        // Takes the first traffic sign that is a TrafficSignBlock; orElseThrow fails the test if
        // TRAFFIC_SIGNS holds none.
        class_2248 sign = ModBlocks.TRAFFIC_SIGNS.stream().filter(b -> b instanceof TrafficSignBlock).findFirst().orElseThrow();
        // Same choice among the street name signs, keeping only the rotatable kind.
        class_2248 rotatable = ModBlocks.ALL_STREET_NAME_SIGNS.stream()
                .filter(b -> b instanceof RotatableStreetNameSignBlock).findFirst().orElseThrow();
        player.setStackInHand(class_1268.field_5808, new class_1799(sign));
        player.useOnBlock(ground, class_2350.field_11036);
        player.setStackInHand(class_1268.field_5808, new class_1799(rotatable));
        // The click goes to the drain below rotatablePos, so the new sign stands at rotatablePos,
        // where every later read of ROTATION looks.
        player.useOnBlock(rotatablePos.method_10074(), class_2350.field_11036);
        // This baseline facing is what the plain wrench clicks below must leave unchanged.
        assertEquals(class_2350.field_11043, world.method_8320(signPos).method_11654(TrafficSignBlock.FACING));

        player.setStackInHand(class_1268.field_5808, new class_1799(ModItems.ASSEMBLY_WRENCH));
        player.useOnBlock(signPos, class_2350.field_11035);
        assertInstanceOf(TrafficSignSelectionScreen.class, class_310.method_1551().currentScreen());
        // Each plain click replaces the open screen, so this check sees the street name sign's
        // screen rather than the traffic sign's.
        player.useOnBlock(rotatablePos, class_2350.field_11035);
        assertInstanceOf(StreetNameSignEditScreen.class, class_310.method_1551().currentScreen());
        assertEquals(class_2350.field_11043, world.method_8320(signPos).method_11654(TrafficSignBlock.FACING));
        assertEquals(0, world.method_8320(rotatablePos).method_11654(RotatableStreetNameSignBlock.ROTATION));

        player.setSneaking(true);
        // Sneaking turns the wrench into a turning tool: the click on the traffic sign succeeds
        // and moves its FACING away from the baseline.
        assertSame(class_1269.field_52422, player.useOnBlock(signPos, class_2350.field_11035));
        assertEquals(class_2350.field_11039, world.method_8320(signPos).method_11654(TrafficSignBlock.FACING));
        player.useOnBlock(rotatablePos, class_2350.field_11035);
        player.useOnBlock(rotatablePos, class_2350.field_11035);
        // Two sneaking clicks move ROTATION from 0 to 14; that value is then the reference for the
        // protected click below.
        assertEquals(14, world.method_8320(rotatablePos).method_11654(RotatableStreetNameSignBlock.ROTATION));

        // Nothing to turn on a plain block; refused where the player may not build.
        assertSame(class_1269.field_5811, player.useOnBlock(ground, class_2350.field_11036));
        // The position is protected only after the turns, so the refused click can be checked
        // against the known value 14.
        world.protect(rotatablePos);
        assertSame(class_1269.field_5814, player.useOnBlock(rotatablePos, class_2350.field_11035));
        // The refused click left the rotation where the sneaking clicks put it.
        assertEquals(14, world.method_8320(rotatablePos).method_11654(RotatableStreetNameSignBlock.ROTATION));
        class_310.method_1551().method_1507(null);
        server.stop();
    }
}
