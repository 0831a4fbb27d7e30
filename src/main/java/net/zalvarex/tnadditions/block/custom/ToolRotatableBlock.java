/*
 * Lets a block be turned by a tool through rotateWithTool, and provides shared helpers for
 * horizontal facings and for 16-step rotation values.
 */
package net.zalvarex.tnadditions.block.custom;

import net.minecraft.class_2350;
import net.minecraft.class_2680;

public interface ToolRotatableBlock {
    class_2680 rotateWithTool(class_2680 state, boolean reverse);

    static int rotate16(int value, boolean reverse) {
        // floorMod keeps the result in 0..15 when stepping past either end. For example, 15
        // forward gives 0, and 0 in reverse gives 15.
        return Math.floorMod(value + (reverse ? -1 : 1), 16);
    }

    static class_2350 rotateHorizontal(class_2350 direction, boolean reverse) {
        return reverse ? direction.method_10160() : direction.method_10170();
    }
}
