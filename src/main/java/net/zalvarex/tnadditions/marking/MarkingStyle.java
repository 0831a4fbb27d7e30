package net.zalvarex.tnadditions.marking;

/**
 * How a marking is drawn. Lengths are in blocks; color is ARGB; opacity, wear and dirt run 0..1.
 * variant selects a layout within the type (a road template's lanes, a hatch direction); span and
 * moduleLength are type-specific (lane width and edge width for road templates, hatch angle and
 * spacing for hatched areas).
 */
public record MarkingStyle(
        double width,
        int color,
        String material,
        double opacity,
        double wear,
        double dirt,
        double dashLength,
        double gapLength,
        double heightOffset,
        double lateralOffset,
        double cornerRadius,
        int renderOrder,
        boolean collision,
        String variant,
        double span,
        double moduleLength
) {
}
