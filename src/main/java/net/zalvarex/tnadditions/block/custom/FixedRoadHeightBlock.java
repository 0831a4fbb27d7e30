/*
 * A road block of fixed height, 1 to 15 pixels, whose collision and outline use one full-width box
 * from the floor up to that height. The height is stored in its codec, and the block reports zero
 * opacity.
 */
package net.zalvarex.tnadditions.block.custom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public final class FixedRoadHeightBlock extends class_2248 {
    public static final MapCodec<FixedRoadHeightBlock> CODEC = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                            Codec.intRange(1, 15).fieldOf("height").forGetter(block -> block.height),
                            method_54096()
                    )
                    .apply(instance, FixedRoadHeightBlock::new)
    );

    private final int height;
    private final class_265 shape;

    public FixedRoadHeightBlock(int height, class_4970.class_2251 settings) {
        super(settings);
        this.height = Math.clamp(height, 1, 15);
        // The height is in pixels: 8 gives a box half a block tall.
        this.shape = method_9541(0.0D, 0.0D, 0.0D, 16.0D, this.height, 16.0D);
    }

    public int height() {
        return height;
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return CODEC;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shape;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return shape;
    }

    @Override
    protected int method_9505(class_2680 state) {
        // Zero opacity, so this partial block blocks no light.
        return 0;
    }

    @Override
    protected boolean method_9579(class_2680 state) {
        return true;
    }
}
