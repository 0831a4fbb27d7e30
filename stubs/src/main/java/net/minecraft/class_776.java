// Stand-in for Minecraft's BlockRenderManager (class_776): records each block rendered as an entity.
package net.minecraft;

import org.joml.Matrix4f;

public class class_776 {
    /** Records the state and the current transform into a recording provider; other providers get nothing. */
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 consumers, int light, int overlay) {
        if (consumers instanceof class_4597.Recording recording) {
            recording.block(new class_4597.Recording.Block(state,
                    new Matrix4f(matrices.method_23760().method_23761()), light, overlay));
        }
    }
}
