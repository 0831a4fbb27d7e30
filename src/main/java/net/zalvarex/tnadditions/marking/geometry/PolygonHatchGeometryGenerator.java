/*
 * Builds marking quads for a polygon from control points. Duplicate vertices are removed, and all
 * points are flattened onto one horizontal plane at their average Y plus the style's height
 * offset. Each edge becomes a strip of the style's width. With three or more vertices, parallel
 * hatch bars are added by sweeping scan lines across the polygon at a fixed step and keeping the
 * inside stretches between paired edge crossings; the cross-hatched variant runs a second sweep in
 * the mirrored direction. generate reuses the sample positions as control points, so both entry
 * points share one path.
 */
package net.zalvarex.tnadditions.marking.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zalvarex.tnadditions.marking.ControlPointMarkingType;
import net.zalvarex.tnadditions.marking.MarkingStyle;
import net.zalvarex.tnadditions.marking.PolygonMarkingRules;
import net.zalvarex.tnadditions.marking.spline.SplineSample;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;

/**
 * Polygon geometry generator that draws an outline and hatch bars.
 * Implements ControlPointMarkingType with a two-stage interface:
 *  1) generateFromControlPoints creates deterministic hatch bars.
 *  2) generate delegates to the same logic using sampled spline positions.
 * The plane is inferred from control-point Y values with style.heightOffset applied.
 */
public final class PolygonHatchGeometryGenerator implements ControlPointMarkingType {

    /**
     * Tolerance for directions with no XZ extent, bar pieces of near zero length, and
     * floating-point drift on the last scan line.
     */
    private static final double EPSILON = 1.0e-7D;

    private final class_2960 id;
    /**
     * When true, a second set of bars is laid across the first at the mirrored angle.
     */
    private final boolean crossHatched;

    public PolygonHatchGeometryGenerator(class_2960 id, boolean crossHatched) {
        this.id = id;
        this.crossHatched = crossHatched;
    }

    @Override
    public class_2960 id() {
        return id;
    }

    /**
     * Generates the geometry from the positions of the given samples.
     * @param samples sampled polyline/spline points
     * @param style style parameter
     * @return MarkingGeometry result
     */
    @Override
    public MarkingGeometry generate(List<SplineSample> samples, MarkingStyle style) {
        // Samples are taken as polygon vertices in order; only their positions are used.
        List<class_243> controls = samples.stream().map(SplineSample::position).toList();
        return generateFromControlPoints(controls, style);
    }

    /**
     * Generates the outline and hatching of the polygon spanned by the control points.
     * @param controlPoints polygon vertices
     * @param style style parameter
     * @return MarkingGeometry result
     */
    @Override
    public MarkingGeometry generateFromControlPoints(List<class_243> controlPoints, MarkingStyle style) {
        List<class_243> polygon = PolygonMarkingRules.uniqueVertices(controlPoints);
        List<MarkingGeometry.Quad> quads = new ArrayList<>();
        // Fewer than two unique vertices cannot form an edge, so the result is an empty geometry
        // with zero length.
        if (polygon.size() < 2) {
            return empty();
        }

        // All output lies on one plane. For example, Y values 64 and 65 with a heightOffset of 0.1
        // give a planeY of 64.6. The polygon has at least two points here, so orElse is not
        // reached.
        double planeY = polygon.stream()
                .mapToDouble(point -> point.field_1351)
                .average()
                .orElse(0.0D) + style.heightOffset();

        // Always draw the polygon outline.
        appendOutline(quads, polygon, planeY, style.width());

        if (polygon.size() >= 3) {
            // The hatch direction is rotated away from the first edge by the style's span angle.
            class_243 entrance = horizontal(polygon.get(1).method_1020(polygon.getFirst())).method_1029();
            // Covers the case where the first two vertices share X and Z, which leaves no edge
            // direction to rotate from; the X axis is used instead.
            if (entrance.method_1027() < EPSILON) {
                entrance = new class_243(1.0D, 0.0D, 0.0D);
            }
            // Built from the entrance's X and Z as (-z, 0, x), which is perpendicular to it in the
            // XZ plane, so entrance and depth together span the plane.
            class_243 depth = new class_243(-entrance.field_1350, 0.0D, entrance.field_1352);

            // The "diagonal_right" variant flips the sign of the depth part, which mirrors the bar
            // angle across the first edge.
            boolean mirrored = "diagonal_right".equals(style.variant());
            // Span is clamped to 5..85 degrees, so bars are never parallel or perpendicular to the
            // first edge; for example, a span of 90 becomes 85.
            double angleRad = Math.toRadians(Math.clamp(style.span(), 5.0D, 85.0D));
            class_243 hatchDir = entrance.method_1021(Math.cos(angleRad))
                    .method_1019(depth.method_1021(Math.sin(angleRad) * (mirrored ? -1.0D : 1.0D)))
                    .method_1029();
            appendHatching(quads, polygon, planeY, hatchDir, style.width(), style.moduleLength());

            if (crossHatched) {
                // Built like hatchDir, but the depth part enters with the opposite operation,
                // giving the direction mirrored about the entrance.
                class_243 mirroredDir = entrance.method_1021(Math.cos(angleRad))
                        .method_1020(depth.method_1021(Math.sin(angleRad) * (mirrored ? -1.0D : 1.0D)))
                        .method_1029();
                appendHatching(quads, polygon, planeY, mirroredDir, style.width(), style.moduleLength());
            }
        }
        // The length is the outline perimeter only; hatch bars add nothing to it.
        return new MarkingGeometry(List.copyOf(quads), bounds(quads), perimeter(polygon));
    }

    private static void appendOutline(List<MarkingGeometry.Quad> out, List<class_243> polygon, double y, double width) {
        // For example, 2 vertices give 1 segment, and 4 vertices give 4 segments, the last
        // wrapping back to the first through the modulo.
        int segments = polygon.size() >= 3 ? polygon.size() : polygon.size() - 1;
        // Two vertices give a single open edge; three or more form a closed polygon.
        for (int i = 0; i < segments; i++) {
            class_243 a = atHeight(polygon.get(i), y);
            class_243 b = atHeight(polygon.get((i + 1) % polygon.size()), y);
            appendSegment(out, a, b, width);
        }
    }

    private static void appendHatching(
            List<MarkingGeometry.Quad> out,
            List<class_243> polygon,
            double y,
            class_243 lineDir,
            double width,
            double moduleLength
    ) {
        // This axis is perpendicular to lineDir in XZ. Scan lines are positions along it, and bars
        // run along lineDir.
        class_243 normal = new class_243(-lineDir.field_1350, 0.0D, lineDir.field_1352);
        double minProjection = Double.POSITIVE_INFINITY;
        double maxProjection = Double.NEGATIVE_INFINITY;
        for (class_243 point : polygon) {
            double projection = dot(point, normal);
            minProjection = Math.min(minProjection, projection);
            maxProjection = Math.max(maxProjection, projection);
        }

        // Spacing is at least twice the width, so bars keep a gap. For example, width 0.15 with
        // moduleLength 0.5 gives 0.5, while width 0.4 with moduleLength 0.5 gives 0.8.
        double step = Math.max(width * 2.0D, moduleLength);
        // Snaps the first line to a multiple of step rather than to the polygon's edge. For
        // example, a minProjection of -1.2 with a step of 0.5 gives ceil(-2.4) = -2, so first is
        // -1.0.
        double first = Math.ceil(minProjection / step) * step;
        // Scanline hatching in the polygon's local 2D frame:
        // project vertices on normal and intersect scan line with edges.
        for (double p = first; p <= maxProjection + EPSILON; p += step) {
            List<Double> ts = intersections(polygon, lineDir, normal, p);
            Collections.sort(ts);
            // Pair intersections into inside segments.
            for (int i = 1; i < ts.size(); i += 2) {
                double t0 = ts.get(i - 1);
                double t1 = ts.get(i);
                // Skips bar pieces of near zero length, such as where a scan line just touches a
                // vertex.
                if (t1 - t0 <= EPSILON) {
                    continue;
                }
                // Rebuilds the end points from the along-line coordinate t and the scan offset p,
                // then puts them on planeY.
                class_243 a2 = lineDir.method_1021(t0).method_1019(normal.method_1021(p));
                class_243 b2 = lineDir.method_1021(t1).method_1019(normal.method_1021(p));
                class_243 a = new class_243(a2.field_1352, y, a2.field_1350);
                class_243 b = new class_243(b2.field_1352, y, b2.field_1350);
                appendSegment(out, a, b, width);
            }
        }
    }

    /**
     * For each edge crossed by the scan line at offset target, collects the crossing's coordinate
     * along lineDir. The closing edge from the last vertex back to the first is included.
     */
    private static List<Double> intersections(List<class_243> polygon, class_243 lineDir, class_243 normal, double target) {
        List<Double> ts = new ArrayList<>();
        for (int i = 0; i < polygon.size(); i++) {
            class_243 a = polygon.get(i);
            class_243 b = polygon.get((i + 1) % polygon.size());
            double pa = dot(a, normal);
            double pb = dot(b, normal);
            // Use half-open interval [min, max) to avoid counting shared vertices twice.
            boolean crosses = (pa <= target && pb > target) || (pb <= target && pa > target);
            if (!crosses) {
                continue;
            }
            // Gives the fraction along the edge where the projection reaches target; for example,
            // pa 0, pb 2 and target 0.5 give 0.25.
            double factor = (target - pa) / (pb - pa);
            class_243 point = a.method_35590(b, factor);
            ts.add(dot(point, lineDir));
        }
        return ts;
    }

    /**
     * Adds one quad of the given width, centred on segment a-b, with corners ordered around the
     * rectangle. Segments with no XZ extent add nothing.
     */
    private static void appendSegment(List<MarkingGeometry.Quad> out, class_243 a, class_243 b, double width) {
        // Build one rectangular strip around the segment direction in the XZ plane.
        class_243 tangent = horizontal(b.method_1020(a));
        if (tangent.method_1027() < EPSILON) {
            return;
        }
        class_243 side = new class_243(-tangent.field_1350, 0.0D, tangent.field_1352).method_1029().method_1021(width * 0.5D);
        out.add(new MarkingGeometry.Quad(
                a.method_1020(side),
                a.method_1019(side),
                b.method_1019(side),
                b.method_1020(side)
        ));
    }

    private static class_243 horizontal(class_243 value) {
        // Drop the Y component so only the XZ direction remains.
        return new class_243(value.field_1352, 0.0D, value.field_1350);
    }

    private static class_243 atHeight(class_243 value, double y) {
        return new class_243(value.field_1352, y, value.field_1350);
    }

    /**
     * Takes the dot product over X and Z only, so every projection is measured in the horizontal
     * plane.
     */
    private static double dot(class_243 value, class_243 axis) {
        return value.field_1352 * axis.field_1352 + value.field_1350 * axis.field_1350;
    }

    /**
     * Uses the same segment count as appendOutline, so it sums exactly the vertex pairs that were
     * drawn as edges.
     */
    private static double perimeter(List<class_243> polygon) {
        double length = 0.0D;
        int segments = polygon.size() >= 3 ? polygon.size() : polygon.size() - 1;
        for (int i = 0; i < segments; i++) {
            length += polygon.get(i).method_1022(polygon.get((i + 1) % polygon.size()));
        }
        return length;
    }

    private static MarkingGeometry empty() {
        // A zero-size box from method_30048 at class_243.field_1353, also used as the bounds when
        // there are no quads.
        return new MarkingGeometry(List.of(), class_238.method_30048(class_243.field_1353, 0.0D, 0.0D, 0.0D), 0.0D);
    }

    /**
     * Checks all four corners of every quad for the minimum and maximum on each axis. Seeding with
     * the first corner avoids starting from infinite values.
     */
    private static class_238 bounds(List<MarkingGeometry.Quad> quads) {
        if (quads.isEmpty()) {
            return empty().bounds();
        }
        MarkingGeometry.Quad first = quads.getFirst();
        double minX = first.a().field_1352;
        double minY = first.a().field_1351;
        double minZ = first.a().field_1350;
        double maxX = first.a().field_1352;
        double maxY = first.a().field_1351;
        double maxZ = first.a().field_1350;
        for (MarkingGeometry.Quad quad : quads) {
            for (class_243 point : List.of(quad.a(), quad.b(), quad.c(), quad.d())) {
                minX = Math.min(minX, point.field_1352);
                minY = Math.min(minY, point.field_1351);
                minZ = Math.min(minZ, point.field_1350);
                maxX = Math.max(maxX, point.field_1352);
                maxY = Math.max(maxY, point.field_1351);
                maxZ = Math.max(maxZ, point.field_1350);
            }
        }
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }
    
}
