/*
 * A full-width horizontal panel whose height within the block is fixed when it is constructed. The
 * outline and collision methods return the same precomputed shape for every state.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public final class SuspendedCeilingBlock extends class_2248 {
    private final class_265 shape;

    /**
     * Uses a default thickness of 2.
     */
    public SuspendedCeilingBlock(int offset, class_4970.class_2251 settings) {
        this(offset, 2, settings);
    }

    public SuspendedCeilingBlock(int offset, int thickness, class_4970.class_2251 settings) {
        super(settings);
        // The offset is kept to 0..15 so at least one unit stays above it, and the thickness to
        // 1..(16 - offset) so the panel never goes past the top. For example, offset 14 with
        // thickness 4 gives a panel from 14 to 16, and offset 20 becomes 15 with thickness 1.
        int clampedOffset = Math.clamp(offset, 0, 15);
        int clampedThickness = Math.clamp(thickness, 1, 16 - clampedOffset);
        this.shape = method_9541(0.0D, clampedOffset, 0.0D, 16.0D, clampedOffset + clampedThickness, 16.0D);
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return MapCodec.unit(this);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shape;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shape;
    }

    // The thin panel blocks no light.
    @Override
    protected int method_9505(class_2680 state) {
        return 0;
    }

    @Override
    protected boolean method_9579(class_2680 state) {
        return true;
    }
}
