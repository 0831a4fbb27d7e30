/*
 * Defines a thin post block with one of four horizontal facings, which placement sets to face back
 * toward the placing player. The facing read from the state picks one of four slim boxes, and that
 * box is used for both outline and collision. The four boxes are the same post turned about the
 * block centre.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class LeitpfostenBlock extends class_2383 {
    public static final MapCodec<LeitpfostenBlock> CODEC = method_54094(LeitpfostenBlock::new);

    /**
     * Coordinates are in sixteenths of a block, and the top at 20.025 reaches above the block's
     * own space. EAST, SOUTH and WEST are this box turned by 90, 180 and 270 degrees; for example,
     * z 4 to 8 here becomes x 8 to 12 for east.
     */
    private static final class_265 NORTH_SHAPE = class_2248.method_9541(7.74, 0, 4, 9.265, 20.025, 8);
    private static final class_265 EAST_SHAPE = class_2248.method_9541(8, 0, 7.74, 12, 20.025, 9.265);
    private static final class_265 SOUTH_SHAPE = class_2248.method_9541(6.735, 0, 8, 8.26, 20.025, 12);
    private static final class_265 WEST_SHAPE = class_2248.method_9541(4, 0, 6.735, 8, 20.025, 8.26);

    public LeitpfostenBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(field_11177, class_2350.field_11043));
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
        // Takes the opposite of the player's horizontal facing, so a player looking north places a
        // post that faces south.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return switch (state.method_11654(field_11177)) {
            case field_11034 -> EAST_SHAPE;
            case field_11035 -> SOUTH_SHAPE;
            case field_11039 -> WEST_SHAPE;
            default -> NORTH_SHAPE;
        };
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Collision reuses the facing-dependent outline, so the post stops movement exactly where
        // it can be selected.
        return method_9530(state, world, pos, context);
    }
}
