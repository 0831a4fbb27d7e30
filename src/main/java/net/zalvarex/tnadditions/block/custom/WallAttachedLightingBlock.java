/*
 * Wall-mounted lighting block that can only be placed against a horizontal face and only stays
 * while the block behind it has a full solid face toward it. Neighbour updates on the server
 * schedule a one-tick check, and the scheduled tick breaks the block with drops if support is
 * gone.
 */
package net.zalvarex.tnadditions.block.custom;

import java.util.Map;

import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_9904;

public final class WallAttachedLightingBlock extends DirectionalDecorationBlock {
    public WallAttachedLightingBlock(
        class_4970.class_2251 settings,
        Map<class_2350, class_265> collision,
        Map<class_2350, class_265> outline
    ) {
        super(settings, collision, outline);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Clicking a top or bottom face returns null, which cancels placement.
        if (!context.method_8038().method_10166().method_10179()) return null;
        class_2680 state = method_9564().method_11657(field_11177, context.method_8038());
        return method_9558(state, context.method_8045(), context.method_8037()) ? state : null;
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2350 facing = state.method_11654(field_11177);
        // The support is one step opposite the facing, so it is the block that was clicked; for
        // example, a light facing east checks the block to its west.
        class_2338 support = pos.method_10093(facing.method_10153());
        class_2680 supportState = world.method_8320(support);
        return supportState.method_26206(world, support, facing);
    }

    @Override
    protected void method_9612(
        class_2680 state,
        class_1937 world,
        class_2338 pos,
        class_2248 sourceBlock,
        class_9904 wireOrientation,
        boolean notify
    ) {
        if (!world.method_8608() && !method_9558(state, world, pos)) {
            // Removal is deferred to the scheduled tick, which checks support again before
            // breaking.
            world.method_64310(pos, this, 1);
        }
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        if (!method_9558(state, world, pos)) {
            world.method_22352(pos, true);
        }
    }
}
