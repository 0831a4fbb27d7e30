// Stand-in for Minecraft's MapColor (class_3620).
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0);

    /**
     * Unlike MapColor, stores no color.
     */
    private final int id;

    private class_3620(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "MapColor" + id;
    }
}
