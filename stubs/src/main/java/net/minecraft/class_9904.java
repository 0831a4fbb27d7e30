// Stand-in for Minecraft's WireOrientation (class_9904); neighbour updates pass it (or null) along.
package net.minecraft;

public final class class_9904 {
    private class_9904() {
    }
}
