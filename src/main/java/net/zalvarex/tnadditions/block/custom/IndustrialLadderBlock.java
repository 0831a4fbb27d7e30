/*
 * Ladder that overrides only its outline, choosing from one box per horizontal facing that stands
 * off the supporting wall.
 */
package net.zalvarex.tnadditions.block.custom;

import java.util.Map;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public final class IndustrialLadderBlock extends class_2399 {
    /**
     * In pixels: 10 wide, from y 3 to 14, and 5 deep against the block's back edge. A north-facing
     * ladder fills z 11 to 16, and the other three are the same box rotated.
     */
    private static final Map<class_2350, class_265> SHAPES = Map.of(
            class_2350.field_11043, method_9541(3.0, 3.0, 11.0, 13.0, 14.0, 16.0),
            class_2350.field_11035, method_9541(3.0, 3.0, 0.0, 13.0, 14.0, 5.0),
            class_2350.field_11034, method_9541(0.0, 3.0, 3.0, 5.0, 14.0, 13.0),
            class_2350.field_11039, method_9541(11.0, 3.0, 3.0, 16.0, 14.0, 13.0));

    public IndustrialLadderBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Ladder facing only takes horizontal values, so one of the four keys always matches.
        return SHAPES.get(state.method_11654(field_11253));
    }
}
