// Stand-in for Minecraft's ClickableWidget (class_339): bounds, message, active flag and tooltip.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    public boolean field_22763 = true;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private class_2561 message;
    private class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_25368() {
        return width;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    protected boolean hovered(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Draws the widget, then its tooltip when the mouse is over it. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        draw(context);
        if (tooltip != null && hovered(mouseX, mouseY)) {
            context.method_51438(class_310.method_1551().field_1772, tooltip.text(), mouseX, mouseY);
        }
    }

    protected abstract void draw(class_332 context);

    /** A left click inside an active widget reaches method_25348. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike Minecraft's ClickableWidget, this does not check a visible flag, and a successful
        // click plays no press sound.
        if (!field_22763 || button != 0 || !hovered(mouseX, mouseY)) {
            return false;
        }
        method_25348(mouseX, mouseY);
        return true;
    }

    protected void method_25348(double mouseX, double mouseY) {
    }
}
