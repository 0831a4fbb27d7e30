// Stand-in for Minecraft's NbtElement (class_2520): any NBT value.
package net.minecraft;

public interface class_2520 {
    /** A deep copy; primitive elements are immutable and return themselves. */
    default class_2520 method_10707() {
        return this;
    }
}
