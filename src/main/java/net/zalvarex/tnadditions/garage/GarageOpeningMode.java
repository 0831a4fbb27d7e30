/*
 * Lists the door opening animations with their serialized ids; next() cycles through them in
 * declaration order and wraps from SWING_GATE back to VERTICAL_UP, so reordering the constants
 * changes the cycle.
 */
package net.zalvarex.tnadditions.garage;

import net.minecraft.class_3542;

public enum GarageOpeningMode implements class_3542 {
    VERTICAL_UP("vertical_up"),
    SECTIONAL_BACK("sectional_back"),
    VERTICAL_DOWN("vertical_down"),
    SLIDE_SIDEWAYS("slide_sideways"),
    TILT_BACK("tilt_back"),
    SWING_GATE("swing_gate");

    private final String id;

    GarageOpeningMode(String id) {
        this.id = id;
    }

    @Override
    public String method_15434() {
        return this.id;
    }

    public GarageOpeningMode next() {
        GarageOpeningMode[] values = values();
        return values[(this.ordinal() + 1) % values.length];
    }

    /**
     * Unknown or null ids fall back to VERTICAL_UP rather than failing.
     */
    public static GarageOpeningMode parse(String id) {
        for (GarageOpeningMode mode : values()) {
            if (mode.id.equals(id)) return mode;
        }
        return VERTICAL_UP;
    }
}
