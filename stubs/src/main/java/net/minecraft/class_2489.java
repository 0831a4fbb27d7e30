// Stand-in for Minecraft's NbtDouble (class_2489): a double NBT value.
package net.minecraft;

public record class_2489(double value) implements class_2520 {
}
