// Stand-in for Minecraft's ShapeContext (class_3726); the mod only passes it along.
package net.minecraft;

public interface class_3726 {
    static class_3726 method_16194() {
        return Absent.INSTANCE;
    }

    enum Absent implements class_3726 { INSTANCE }
}
