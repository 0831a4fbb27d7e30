// Stand-in for Minecraft's DataFixTypes (class_4284): the kind of data a saved state holds.
package net.minecraft;

public enum class_4284 {
    field_19212
}
