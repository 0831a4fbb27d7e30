/*
 * Invisible block that has neither a collision shape nor an outline, so it can sit in the world
 * without being seen, bumped into or targeted.
 */
package net.zalvarex.tnadditions.block.custom;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public final class GarageDoorAnchorBlock extends class_2248 {
    public GarageDoorAnchorBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        // Renders as invisible, so no model is drawn.
        return class_2464.field_11455;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // An empty collision shape lets entities pass through it.
        return class_259.method_1073();
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // An empty outline means it cannot be targeted or highlighted.
        return class_259.method_1073();
    }
}
