/*
 * A full-cube directional road block whose facing, on placement, is the opposite of the player's
 * horizontal facing.
 */
package net.zalvarex.tnadditions.block.custom;

import net.minecraft.class_1750;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

public final class DrainRoadBlock extends DirectionalDecorationBlock {
    public DrainRoadBlock(class_4970.class_2251 settings) {
        super(settings, 0, 0, 0, 16, 16, 16);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }
}
