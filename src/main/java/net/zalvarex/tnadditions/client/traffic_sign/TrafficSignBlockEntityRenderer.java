/*
 * Draws the textures chosen for each slot of a traffic sign onto the quads of its form. The form
 * comes from the block entity's form id, and the yaw from the block type's facing. For each slot
 * the selected key is resolved through ClientTrafficSignCatalog.entry, which also uploads a
 * pending texture on first lookup, and only an entry of the slot's category is drawn. Each quad is
 * pushed slightly outward along its own normal before its four vertices are emitted.
 */
package net.zalvarex.tnadditions.client.traffic_sign;

import net.zalvarex.tnadditions.block.custom.DiagonalTrafficSignBlock;
import net.zalvarex.tnadditions.block.custom.TrafficSignBlock;
import net.zalvarex.tnadditions.block.entity.TrafficSignBlockEntity;
import net.zalvarex.tnadditions.traffic_sign.DiagonalTrafficSignDirection;
import net.zalvarex.tnadditions.traffic_sign.DiagonalTrafficSignOrientation;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignDefinitions;
import net.zalvarex.tnadditions.traffic_sign.TrafficSignOrientation;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class TrafficSignBlockEntityRenderer implements class_827<TrafficSignBlockEntity> {
    /**
     * Distance reported by method_33893 for drawing these signs.
     */
    private static final int RENDER_DISTANCE = 256;

    public TrafficSignBlockEntityRenderer(class_5614.class_5615 ignored) {
    }

    @Override
    public int method_33893() {
        return RENDER_DISTANCE;
    }

    @Override
    public void method_3569(TrafficSignBlockEntity sign, float tickDelta, class_4587 matrices,
            class_4597 consumers, int light, int overlay, class_243 cameraPos) {
        // An unknown form id draws nothing, before any pose change.
        TrafficSignDefinitions.Form form = TrafficSignDefinitions.catalog().form(sign.formId());
        if (form == null) {
            return;
        }
        float rendererYaw;
        // Each of the two sign block types maps its facing to a yaw; any other block returns
        // before the push, keeping push and pop balanced.
        if (sign.method_11010().method_26204() instanceof TrafficSignBlock) {
            class_2350 facing = sign.method_11010().method_11654(TrafficSignBlock.FACING);
            rendererYaw = TrafficSignOrientation.rendererYaw(facing);
        } else if (sign.method_11010().method_26204() instanceof DiagonalTrafficSignBlock) {
            DiagonalTrafficSignDirection facing =
                    sign.method_11010().method_11654(DiagonalTrafficSignBlock.FACING);
            rendererYaw = DiagonalTrafficSignOrientation.rendererYaw(facing);
        } else {
            return;
        }
        matrices.method_22903();
        matrices.method_22904(0.5D, 0.0D, 0.5D);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(rendererYaw));
        matrices.method_22904(-0.5D, 0.0D, -0.5D);
        for (TrafficSignDefinitions.Slot slot : form.slots()) {
            ClientTrafficSignCatalog.Entry selected =
                    ClientTrafficSignCatalog.entry(sign.selection(slot.key()));
            // An unknown selection gives null, and an entry from another category is skipped, so a
            // slot only shows signs of its own category.
            if (selected == null || !selected.category().equals(slot.category())) {
                continue;
            }
            // The buffer is requested per slot, because each slot can use a different texture.
            class_4588 vertices = consumers.getBuffer(class_1921.method_23576(selected.texture()));
            for (TrafficSignDefinitions.Quad quad : slot.quads()) {
                renderQuad(matrices, vertices, quad, light, overlay);
            }
        }
        matrices.method_22909();
    }

    private static void renderQuad(class_4587 matrices, class_4588 consumer,
            TrafficSignDefinitions.Quad quad, int light, int overlay) {
        // Vertices hold four points of three floats each and uv holds four pairs, in the same
        // vertex order.
        float[] xyz = quad.vertices();
        float[] uv = quad.uv();
        // The normal is the cross product of the edges from vertex 0 to vertex 1 and from vertex 0
        // to vertex 2, so it points according to the quad's winding.
        Vector3f edgeA = new Vector3f(xyz[3] - xyz[0], xyz[4] - xyz[1], xyz[5] - xyz[2]);
        Vector3f edgeB = new Vector3f(xyz[6] - xyz[0], xyz[7] - xyz[1], xyz[8] - xyz[2]);
        Vector3f normal = edgeA.cross(edgeB);
        // Skip degenerate quads
        if (normal.lengthSquared() < 1.0e-8f) {
            return;
        }
        // Normalising only after the length check avoids dividing by a near-zero length.
        normal.normalize();

        // Pushes the face slightly outward along its normal
        float depthOffset = 0.0015f;
        // Each vertex is moved 0.0015 along the unit normal, for example 0.0015 in z for a normal
        // of (0, 0, 1); the white opaque colour leaves the texture's colours unchanged.
        for (int index = 0; index < 4; index++) {
            consumer.method_56824(matrices.method_23760(),
                            xyz[index * 3] + normal.x * depthOffset,
                            xyz[index * 3 + 1] + normal.y * depthOffset,
                            xyz[index * 3 + 2] + normal.z * depthOffset)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(uv[index * 2], uv[index * 2 + 1])
                    .method_22922(overlay)
                    .method_60803(light)
                    .method_60831(matrices.method_23760(), normal.x, normal.y, normal.z);
        }
    }
}
