/*
 * Plain block whose outline and collision boxes are fixed per instance at construction and do not
 * depend on block state or position.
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

public final class ModelShapeBlock extends class_2248 {
    private final class_265 collisionShape;
    private final class_265 outlineShape;

    public ModelShapeBlock(class_4970.class_2251 settings, class_265 collisionShape, class_265 outlineShape) {
        super(settings);
        this.collisionShape = collisionShape;
        this.outlineShape = outlineShape;
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        // A unit codec always decodes to this very instance, so the shapes given to the
        // constructor stay with it and are not rebuilt from settings.
        return MapCodec.unit(this);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return outlineShape;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Kept apart from the outline box, so collision and selection can differ.
        return collisionShape;
    }
}
