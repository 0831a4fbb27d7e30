// Stand-in for Fabric API's WorldRenderContext: the camera, matrices and consumers of one world render.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public record WorldRenderContext(class_4184 camera, class_4587 matrixStack, class_4597 consumers) {
}
