// Stand-in for Minecraft's CommandRegistryAccess (class_7157); the stand-in server passes null.
package net.minecraft;

public interface class_7157 {
}
