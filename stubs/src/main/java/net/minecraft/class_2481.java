// Stand-in for Minecraft's NbtByte (class_2481): a byte NBT value (booleans are bytes 0 and 1).
package net.minecraft;

public record class_2481(byte value) implements class_2520 {
}
