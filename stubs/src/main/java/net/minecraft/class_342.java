// Stand-in for Minecraft's TextFieldWidget (class_342): text, max length, editable flag, placeholder, change listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private boolean drawsBackground = true;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    /** Sets the text, cut at the max length; the listener hears of a change. */
    public void method_1852(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (!next.equals(this.text)) {
            this.text = next;
            if (changedListener != null) {
                changedListener.accept(next);
            }
        }
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    /** What a user typing into the field does: nothing when it is not editable. */
    boolean type(String text) {
        if (!editable) {
            return false;
        }
        method_1852(text);
        return true;
    }

    /** Background, then the text, or the grey placeholder while the text is empty. */
    @Override
    protected void draw(class_332 context) {
        if (drawsBackground) {
            context.method_25294(x, y, x + width, y + height, 0xFF000000);
        }
        int textY = y + (height - 8) / 2;
        if (text.isEmpty() && placeholder != null) {
            context.text(textRenderer, placeholder.getString(), x + 4, textY, 0x707070);
        } else {
            context.text(textRenderer, text, x + 4, textY, editable ? 0xE0E0E0 : 0x707070);
        }
    }
}
