// Stand-in for Minecraft's WorldRenderer (class_761): only the light lookup, always full brightness.
package net.minecraft;

public final class class_761 {
    private class_761() {
    }

    /** Packed block and sky light; the stand-in has no lighting, so every position is fully lit. */
    public static int method_23794(class_1937 world, class_2338 pos) {
        return 15728880;
    }
}
