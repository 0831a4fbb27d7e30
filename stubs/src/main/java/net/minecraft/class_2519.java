// Stand-in for Minecraft's NbtString (class_2519): a string NBT value.
package net.minecraft;

import java.util.Objects;

public record class_2519(String value) implements class_2520 {
    public class_2519 {
        Objects.requireNonNull(value);
    }
}
