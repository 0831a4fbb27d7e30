/*
 * Places array panels so that they take the facing of an adjacent array and rows line up. The
 * parent's placement state is computed first, and only its facing is replaced when a neighbouring
 * array is found. With no array nearby, the parent's choice stands.
 */
package net.zalvarex.tnadditions.block.custom;

import net.minecraft.class_1750;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

public final class PvArrayBlock extends DirectionalDecorationBlock {
    public PvArrayBlock(class_4970.class_2251 settings, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        super(settings, minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 placementState = super.method_9605(context);
        class_2338 pos = context.method_8037();
        // Only a top or bottom click names a clicked array; side clicks go straight to the
        // neighbour scan.
        class_2350 clickedSide = context.method_8038().method_10166().method_10178() ? context.method_8038().method_10153() : null;

        // Prefer the array that was clicked on from above or below, then any horizontal neighbour
        if (clickedSide != null) {
            // Clicking the top of an array gives side UP, whose opposite DOWN points back to that
            // array, so its facing wins over any horizontal neighbour.
            class_2350 facing = adjacentFacing(context, pos, clickedSide);
            if (facing != null) {
                return placementState.method_11657(field_11177, facing);
            }
        }

        // If the clicked block is not an array, or the click was on a side, horizontal neighbours
        // are tried in the library's fixed order and the first array found decides the facing.
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            class_2350 facing = adjacentFacing(context, pos, direction);
            if (facing != null) {
                return placementState.method_11657(field_11177, facing);
            }
        }

        return placementState;
    }

    private static class_2350 adjacentFacing(class_1750 context, class_2338 pos, class_2350 direction) {
        class_2680 adjacent = context.method_8045().method_8320(pos.method_10093(direction));
        if (adjacent.method_26204() instanceof PvArrayBlock) {
            return adjacent.method_11654(field_11177);
        }
        return null;
    }
}
