// Stand-in for Minecraft's ReadView (class_11368): the block-entity load view, reading from a compound.
package net.minecraft;

public class class_11368 {
    private final class_2487 source;

    public class_11368(class_2487 source) {
        this.source = source;
    }

    public int method_71424(String key, int fallback) {
        return source.method_68083(key, fallback);
    }

    public String method_71428(String key, String fallback) {
        return source.method_68564(key, fallback);
    }
}
