// Stand-in for Minecraft's ItemEntity (class_1542): a dropped stack lying in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, 0.25, 0.25);
        this.stack = stack;
        setPosition(x, y, z);
    }

    public class_1799 method_6983() {
        return stack;
    }
}
