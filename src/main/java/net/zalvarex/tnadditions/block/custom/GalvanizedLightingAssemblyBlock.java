/*
 * A lighting-assembly piece, either a mast segment or a lamp head, that turns the masts under a
 * lamp head to match it. When a lamp head is placed on the server, it realigns the unbroken run of
 * masts directly below. When a mast is placed, it climbs through assembly pieces to find a lamp
 * head and starts the same realignment from there. Each piece has its own base yaw, which
 * LightingAssemblyAlignment combines with its facing.
 */
package net.zalvarex.tnadditions.block.custom;

import java.util.Map;

import net.zalvarex.tnadditions.model.LightingAssemblyAlignment;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4970;

public final class GalvanizedLightingAssemblyBlock extends DirectionalDecorationBlock {
    private final int baseYaw;
    private final Part part;

    public enum Part {
        MAST,
        LAMP_HEAD
    }

    public GalvanizedLightingAssemblyBlock(
            class_4970.class_2251 settings,
            Map<class_2350, class_265> directionalCollisionShapes,
            Map<class_2350, class_265> directionalOutlineShapes,
            int baseYaw,
            Part part
    ) {
        super(settings, directionalCollisionShapes, directionalOutlineShapes);
        // Normalized into 0..359, e.g. -90 becomes 270 and 450 becomes 90.
        this.baseYaw = Math.floorMod(baseYaw, 360);
        this.part = part;
    }

    @Override
    public void method_9567(
            class_1937 world,
            class_2338 pos,
            class_2680 state,
            class_1309 placer,
            class_1799 itemStack
    ) {
        super.method_9567(world, pos, state, placer, itemStack);
        // Alignment runs only on the server, and clients receive the resulting state changes.
        if (!(world instanceof class_3218 serverWorld)) {
            return;
        }
        if (part == Part.LAMP_HEAD) {
            alignMastsBelow(serverWorld, pos, state);
        } else {
            alignWithLampAbove(serverWorld, pos);
        }
    }

    // Turns the continuous column of masts below the lamp head so the whole assembly lines up with it.
    private void alignMastsBelow(class_3218 world, class_2338 lampPos, class_2680 lampState) {
        int lampYaw = LightingAssemblyAlignment.effectiveYaw(baseYaw, lampState.method_11654(field_11177));
        class_2338.class_2339 cursor = lampPos.method_25503().method_10098(class_2350.field_11033);
        while (world.method_8320(cursor).method_26204() instanceof GalvanizedLightingAssemblyBlock assembly
                && assembly.part == Part.MAST) {
            class_2680 mastState = world.method_8320(cursor);
            // Each mast passes its own baseYaw, so masts with different base yaws can get
            // different facings for the same lamp yaw.
            class_2350 alignedFacing = LightingAssemblyAlignment.facingForEffectiveYaw(lampYaw, assembly.baseYaw);
            if (mastState.method_11654(field_11177) != alignedFacing) {
                // Flag 2 sends the change to clients without neighbor updates, and masts that
                // already match are not rewritten.
                world.method_8652(cursor, mastState.method_11657(field_11177, alignedFacing), 2);
            }
            // The walk ends at the first block below that is not a mast, such as air or another
            // lamp head.
            cursor.method_10098(class_2350.field_11033);
        }
    }

    private void alignWithLampAbove(class_3218 world, class_2338 mastPos) {
        class_2338.class_2339 cursor = mastPos.method_25503().method_10098(class_2350.field_11036);
        // Climbs through any assembly pieces. The first block that is not one ends the search with
        // no change, so a mast with no lamp head above keeps its placed facing.
        while (world.method_8320(cursor).method_26204() instanceof GalvanizedLightingAssemblyBlock assembly) {
            if (assembly.part == Part.LAMP_HEAD) {
                assembly.alignMastsBelow(world, cursor, world.method_8320(cursor));
                return;
            }
            cursor.method_10098(class_2350.field_11036);
        }
    }
}
