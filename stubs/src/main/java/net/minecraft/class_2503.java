// Stand-in for Minecraft's NbtLong (class_2503): a long NBT value.
package net.minecraft;

public record class_2503(long value) implements class_2520 {
}
