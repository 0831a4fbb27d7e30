/*
 * Lists how a door reacts to redstone, with serialized ids; next() cycles in declaration order and
 * wraps from CLOSE_ONLY back to IGNORE.
 */
package net.zalvarex.tnadditions.garage;

import net.minecraft.class_3542;

public enum GarageRedstoneMode implements class_3542 {
    IGNORE("ignore"),
    OPEN_WHILE_POWERED("open_while_powered"),
    PULSE_TOGGLE("pulse_toggle"),
    OPEN_ONLY("open_only"),
    CLOSE_ONLY("close_only");

    private final String id;

    GarageRedstoneMode(String id) {
        this.id = id;
    }

    @Override
    public String method_15434() {
        return this.id;
    }

    public GarageRedstoneMode next() {
        GarageRedstoneMode[] values = values();
        return values[(this.ordinal() + 1) % values.length];
    }

    /**
     * Unknown or null ids fall back to OPEN_WHILE_POWERED, not to the first constant.
     */
    public static GarageRedstoneMode parse(String id) {
        for (GarageRedstoneMode mode : values()) {
            if (mode.id.equals(id)) return mode;
        }
        return OPEN_WHILE_POWERED;
    }
}
