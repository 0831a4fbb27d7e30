/*
 * Fire hydrant block whose outline is a narrow box centred in the block, just short of full
 * height.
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

public final class HydrantBlock extends class_2248 {
    public static final MapCodec<HydrantBlock> CODEC = method_54094(HydrantBlock::new);
    /**
     * In pixels, 5.6 wide on x and z (5.2 to 10.8, centred on 8) and 15.75 tall.
     */
    private static final class_265 SHAPE = class_2248.method_9541(5.2, 0.0, 5.2, 10.8, 15.75, 10.8);

    public HydrantBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return CODEC;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }
}
