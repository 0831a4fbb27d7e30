/*
 * Enumerates marking categories; next() cycles through them, wrapping from ROAD_TEMPLATE back to
 * LINES.
 */
package net.zalvarex.tnadditions.marking;

public enum MarkingCategory {
    LINES, DIRECTION, PARKING, INTERSECTION, ROAD_TEMPLATE;

    public MarkingCategory next() {
        MarkingCategory[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
