// Stand-in for Minecraft's SoundEvents (class_3417): the sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_15131 = new class_3414(class_2960.method_60656("block.lever.click"));

    private class_3417() {
    }
}
