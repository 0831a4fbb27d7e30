// Stand-in for Minecraft's ExperienceOrbEntity (class_1303).
package net.minecraft;

public class class_1303 extends class_1297 {
    public class_1303(class_1937 world, double x, double y, double z) {
        super(world, 0.5, 0.5);
        setPosition(x, y, z);
    }
}
