// Stand-in for Minecraft's OverlayTexture (class_4608): the default overlay coordinates.
package net.minecraft;

public final class class_4608 {
    /** No hurt flash, no white overlay: u 0, v 10 packed as u | v << 16. */
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
