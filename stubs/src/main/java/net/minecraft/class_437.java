// Stand-in for Minecraft's Screen (class_437): title, size, children; host presses buttons and types into fields.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by the client: sizes the screen and lays it out afresh. */
    void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_25426() {
    }

    protected void method_37067() {
        children.clear();
    }

    protected void method_41843() {
        method_37067();
        method_25426();
    }

    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** Keyboard focus only matters for real key input; the host types by field index. */
    protected void method_48265(class_364 element) {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    /** Draws the children in the order they were added. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : List.copyOf(children)) {
            ((class_4068) child).method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** Offers the click to each child until one takes it. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    // Host operations.

    public List<class_364> children() {
        return List.copyOf(children);
    }

    /**
     * Presses the first active button whose message reads label (getString). Returns false when
     * only inactive buttons match; throws when no button matches.
     */
    public boolean pressButton(String label) {
        boolean found = false;
        for (class_364 child : List.copyOf(children)) {
            if (child instanceof class_4185 button && button.method_25369().getString().equals(label)) {
                if (button.field_22763) {
                    button.method_25306();
                    return true;
                }
                found = true;
            }
        }
        if (!found) {
            throw new IllegalArgumentException("No button labelled " + label);
        }
        return false;
    }

    /**
     * Replaces the text of the fieldIndex-th text field (counting text fields only, in the order
     * added), as a user selecting all and typing would. Returns false when the field is not editable.
     */
    public boolean typeText(int fieldIndex, String text) {
        List<class_342> fields = new ArrayList<>();
        for (class_364 child : children) {
            if (child instanceof class_342 field) {
                fields.add(field);
            }
        }
        if (fieldIndex < 0 || fieldIndex >= fields.size()) {
            throw new IllegalArgumentException("No text field " + fieldIndex + " of " + fields.size());
        }
        return fields.get(fieldIndex).type(text);
    }

    /** A left click at (x, y), through the screen's own method_25402. */
    public boolean click(double x, double y) {
        return method_25402(x, y, 0);
    }
}
