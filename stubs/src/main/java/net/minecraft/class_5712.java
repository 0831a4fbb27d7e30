// Stand-in for Minecraft's GameEvent (class_5712): only its name is kept.
package net.minecraft;

public final class class_5712 {
    public static final class_6880<class_5712> field_28733 = class_6880.method_40223(new class_5712("block_change"));

    private final String name;

    private class_5712(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
