/*
 * Draws the street name written on a street name sign block entity as flat text inside the block
 * model. The block type decides the layout definition, the yaw of the whole block and the extra
 * angle of the sign head. The pose is turned about the block's centre column, then about the head
 * pivot, and one text face is drawn per visible side. Every push of the pose stack is matched by a
 * pop before the method returns.
 */
package net.zalvarex.tnadditions.client.traffic_sign;

import net.zalvarex.tnadditions.block.custom.RotatableStreetNameSignBlock;
import net.zalvarex.tnadditions.block.custom.StreetNameSignBlock;
import net.zalvarex.tnadditions.block.entity.StreetNameSignBlockEntity;
import net.zalvarex.tnadditions.traffic_sign.StreetNameSignDefinitions;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public final class StreetNameSignBlockEntityRenderer implements class_827<StreetNameSignBlockEntity> {
    private final class_327 textRenderer;

    public StreetNameSignBlockEntityRenderer(class_5614.class_5615 context) {
        this.textRenderer = context.method_32143();
    }

    @Override
    public void method_3569(StreetNameSignBlockEntity sign, float tickDelta, class_4587 matrices,
            class_4597 consumers, int light, int overlay, class_243 cameraPos) {
        // Blank or whitespace-only text draws nothing, before any pose change.
        if (sign.text().isBlank()) {
            return;
        }
        StreetNameSignDefinitions.Definition definition;
        float blockYaw;
        float headAngle;
        // A fixed sign maps its facing to a yaw (three facings give 90, 180 and 270 degrees, every
        // other facing gives 0) and takes the head angle from its definition; a rotatable sign
        // gets both values from its rotation state; any other block returns before the push, which
        // keeps push and pop balanced.
        if (sign.method_11010().method_26204() instanceof StreetNameSignBlock block) {
            definition = block.definition();
            class_2350 facing = sign.method_11010().method_11654(StreetNameSignBlock.FACING);
            blockYaw = switch (facing) {
                case field_11034 -> 90.0F;
                case field_11035 -> 180.0F;
                case field_11039 -> 270.0F;
                default -> 0.0F;
            };
            headAngle = definition.headAngle();
        } else if (sign.method_11010().method_26204() instanceof RotatableStreetNameSignBlock rotatableBlock) {
            definition = rotatableBlock.definition();
            StreetNameSignDefinitions.ModelState modelState = StreetNameSignDefinitions.modelState(
                    definition, sign.method_11010().method_11654(RotatableStreetNameSignBlock.ROTATION));
            blockYaw = modelState.blockYaw();
            headAngle = modelState.headAngle();
        } else {
            return;
        }

        // The translate, rotate, translate-back order turns the sign about the block's centre
        // column instead of its corner.
        matrices.method_22903();
        matrices.method_22904(0.5D, 0.0D, 0.5D);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(
                StreetNameSignDefinitions.matrixYaw(blockYaw)));
        matrices.method_22904(-0.5D, 0.0D, -0.5D);

        // A definition of height 4 pivots at 3/16 of a block (0.1875), every other height at 15/16
        // (0.9375).
        float pivotY = definition.height() == 4 ? 3.0F : 15.0F;
        matrices.method_22904(0.5D, pivotY / 16.0D, 0.5D);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(StreetNameSignDefinitions.matrixYaw(headAngle)));
        matrices.method_22904(-0.5D, -pivotY / 16.0D, -0.5D);

        // The two text planes sit 0.51 sixteenths either side of textCenterZ; for textCenterZ 8
        // that gives 7.49/16 and 8.51/16, so the text lies just off the model surface.
        float northFaceZ = (definition.textCenterZ() - 0.51F) / 16.0F;
        float southFaceZ = (definition.textCenterZ() + 0.51F) / 16.0F;
        // The first face is turned 180 degrees so it reads from the opposite side; attached signs
        // get only this face.
        renderFace(sign.text(), definition, northFaceZ, 180.0F, matrices, consumers, light);
        if (!definition.attached()) {
            renderFace(sign.text(), definition, southFaceZ, 0.0F, matrices, consumers, light);
        }
        matrices.method_22909();
    }

    private void renderFace(String text, StreetNameSignDefinitions.Definition definition, float z, float rotation,
            class_4587 matrices, class_4597 consumers, int light) {
        // The width is kept at least 1, so text that measures zero wide cannot cause a division by
        // zero in the scale below.
        int textWidth = Math.max(1, this.textRenderer.method_1727(text));
        float maxWidth = definition.width() / 16.0F - 0.04F;
        // The scale is the smaller of fitting the sign width and capping the line height at 0.105
        // block; for a width of 16 the limit is 0.96 block, so text 96 units wide scales to 0.01.
        float scale = Math.min(maxWidth / textWidth, 0.105F / this.textRenderer.field_2000);

        matrices.method_22903();
        matrices.method_46416(definition.textCenterX() / 16.0F, definition.textCenterY() / 16.0F, z);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(rotation));
        // The negative Y scale flips the text so its rows run downward, as they do on screen.
        matrices.method_22905(scale, -scale, scale);
        // The offsets of minus half the width and minus half the line height centre the text on
        // the face; the colour is an opaque dark grey with the shadow flag off.
        this.textRenderer.method_27521(
                text,
                -textWidth / 2.0F,
                -this.textRenderer.field_2000 / 2.0F,
                0xFF202020,
                false,
                matrices.method_23760().method_23761(),
                consumers,
                class_327.class_6415.field_33995,
                0,
                light
        );
        matrices.method_22909();
    }
}
