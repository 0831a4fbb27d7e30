// Stand-in for Minecraft's BlockEntityRenderer (class_827).
package net.minecraft;

public interface class_827<T extends class_2586> {
    void method_3569(T blockEntity, float tickDelta, class_4587 matrices, class_4597 consumers, int light,
            int overlay, class_243 cameraPos);

    /** Blocks farther than this from the camera are not rendered. */
    default int method_33893() {
        return 64;
    }
}
