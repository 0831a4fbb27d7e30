/*
 * Names the supported road layouts, each tied to a variant string and a lane count per side, and
 * maps variant strings back to layouts.
 */
package net.zalvarex.tnadditions.marking;

import java.util.Locale;

/** Road layout that expands into ordinary lane dividers and solid edges. */
public enum RoadTemplateLayout {
    ONE_PLUS_ONE("lanes_1_1", 1, 1),
    TWO_PLUS_TWO("lanes_2_2", 2, 2),
    THREE_PLUS_THREE("lanes_3_3", 3, 3);

    private final String variant;
    private final int leftLanes;
    private final int rightLanes;

    RoadTemplateLayout(String variant, int leftLanes, int rightLanes) {
        this.variant = variant;
        this.leftLanes = leftLanes;
        this.rightLanes = rightLanes;
    }

    public String variant() { return variant; }
    public int leftLanes() { return leftLanes; }
    public int rightLanes() { return rightLanes; }
    public int maximumLanesPerSide() { return Math.max(leftLanes, rightLanes); }
    /**
     * Cycles in declaration order, wrapping from THREE_PLUS_THREE back to ONE_PLUS_ONE.
     */
    public RoadTemplateLayout next() { RoadTemplateLayout[] values = values(); return values[(ordinal() + 1) % values.length]; }

    public static RoadTemplateLayout fromVariant(String value) {
        // Matching ignores case, so "LANES_2_2" gives TWO_PLUS_TWO; null or an unknown string
        // falls back to ONE_PLUS_ONE.
        String normalized = value == null ? "" : value.toLowerCase(Locale.ROOT);
        for (RoadTemplateLayout layout : values()) if (layout.variant.equals(normalized)) return layout;
        return ONE_PLUS_ONE;
    }
}
