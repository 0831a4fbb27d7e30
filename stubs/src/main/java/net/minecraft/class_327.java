// Stand-in for Minecraft's TextRenderer (class_327): 6 px per character, 9 px lines; world text is recorded.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return 6 * text.length();
    }

    /** Records the string at its transformed origin into a recording provider; returns the end x. */
    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 consumers, class_6415 layerType, int backgroundColor, int light) {
        if (consumers instanceof class_4597.Recording recording) {
            recording.text(new class_4597.Recording.Text(text, matrix.transformPosition(new Vector3f(x, y, 0.0F)),
                    new Matrix4f(matrix), color, light));
        }
        return (int) x + method_1727(text);
    }

    public enum class_6415 {
        field_33995
    }
}
