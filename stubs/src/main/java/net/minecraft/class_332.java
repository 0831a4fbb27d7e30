// Stand-in for Minecraft's DrawContext (class_332): records what a screen draws, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** kind: "fill", "border", "text", "tooltip" or "texture" (text holds the texture id); x, y is the top left. */
    public record Drawn(String kind, String text, int x, int y, int width, int height, int color) {
    }

    /**
     * Nothing is rendered here, unlike Minecraft's DrawContext, which draws to the screen; each
     * call only appends a record to this list.
     */
    private final List<Drawn> drawn = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", "", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        drawn.add(new Drawn("border", "", x, y, width, height, color));
    }

    public void method_25290(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int width,
            int height, int textureWidth, int textureHeight) {
        // The pipeline, u, v and texture size arguments are ignored here, while Minecraft uses
        // them to pick and sample the texture.
        drawn.add(new Drawn("texture", String.valueOf(texture), x, y, width, height, -1));
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        text(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_51439(textRenderer, text, x, y, color, true);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored here, while Minecraft draws a drop shadow when it is true.
        return text(textRenderer, text.getString(), x, y, color);
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        String string = text.getString();
        drawn.add(new Drawn("tooltip", string, x, y, textRenderer.method_1727(string), textRenderer.field_2000, -1));
    }

    int text(class_327 textRenderer, String text, int x, int y, int color) {
        int width = textRenderer.method_1727(text);
        drawn.add(new Drawn("text", text, x, y, width, textRenderer.field_2000, color));
        return x + width;
    }

    // Host reads.

    public List<Drawn> drawn() {
        return drawn;
    }

    /** The strings drawn as text, in order. */
    public List<String> texts() {
        return drawn.stream().filter(item -> item.kind().equals("text")).map(Drawn::text).toList();
    }
}
