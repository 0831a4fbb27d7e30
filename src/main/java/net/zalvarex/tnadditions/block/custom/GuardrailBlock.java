/*
 * Guardrail that faces one horizontal way, turned toward the player who places it. Its outline is
 * one horizontal bar on two posts, with the box set picked by the axis the facing lies on.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class GuardrailBlock extends class_2383 {
    public static final MapCodec<GuardrailBlock> CODEC = method_54094(GuardrailBlock::new);

    /**
     * Sizes are in pixels (0 to 16). The bar spans the full width along x, from y 7 to 13 and z 6
     * to 10, and sits on two 2 by 2 posts, at x 1 to 3 and x 13 to 15, that reach y 10.
     */
    private static final class_265 NORTH_SOUTH = class_259.method_17786(
            class_2248.method_9541(0.0, 7.0, 6.0, 16.0, 13.0, 10.0),
            class_2248.method_9541(1.0, 0.0, 7.0, 3.0, 10.0, 9.0),
            class_2248.method_9541(13.0, 0.0, 7.0, 15.0, 10.0, 9.0));

    /**
     * The same boxes as NORTH_SOUTH with x and z swapped, so the bar runs along z.
     */
    private static final class_265 EAST_WEST = class_259.method_17786(
            class_2248.method_9541(6.0, 7.0, 0.0, 10.0, 13.0, 16.0),
            class_2248.method_9541(7.0, 0.0, 1.0, 9.0, 10.0, 3.0),
            class_2248.method_9541(7.0, 0.0, 13.0, 9.0, 10.0, 15.0));

    public GuardrailBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Uses the opposite of the player's horizontal facing, so a player looking north places a
        // south-facing rail.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // North and south share one shape and east and west the other, since the bar looks the
        // same from both ends.
        return state.method_11654(field_11177).method_10166() == class_2350.class_2351.field_11048 ? EAST_WEST : NORTH_SOUTH;
    }
}
