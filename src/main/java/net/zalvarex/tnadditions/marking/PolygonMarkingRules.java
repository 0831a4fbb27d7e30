/*
 * Checks whether a list of points forms a usable simple polygon, using only the field_1352 and
 * field_1350 coordinates of each point. uniqueVertices drops a closing point that repeats the
 * first. isValid then rejects rings with fewer than three vertices, near-zero area, zero-length
 * edges or crossing non-adjacent edges. The private helpers share one EPSILON tolerance for
 * side-of-line tests.
 */
package net.zalvarex.tnadditions.marking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

/** Shared, renderer-independent polygon robustness rules. */
public final class PolygonMarkingRules {
    private static final double EPSILON = 1.0E-6;

    public static List<class_243> uniqueVertices(List<class_243> points) {
        List<class_243> result = new ArrayList<>(points);
        // A ring written closed, such as [A, B, C, A], becomes [A, B, C], so the repeated point
        // does not form a zero-length edge or add a phantom vertex.
        if (result.size() > 1 && result.getFirst().method_1025(result.getLast()) < 1.0E-12) {
            result.removeLast();
        }
        // Returns an unmodifiable copy even when nothing was removed.
        return List.copyOf(result);
    }

    public static boolean isValid(List<class_243> points) {
        List<class_243> vertices = uniqueVertices(points);
        // The absolute value accepts either winding order; 0.01 is the smallest enclosed area that
        // still passes.
        if (vertices.size() < 3 || Math.abs(signedArea(vertices)) < 0.01) return false;
        for (int first = 0; first < vertices.size(); first++) {
            class_243 a = vertices.get(first);
            class_243 b = vertices.get((first + 1) % vertices.size());
            // Two consecutive identical vertices would leave an edge with no direction, which the
            // crossing test cannot judge.
            if (a.method_1025(b) < 1.0E-12) return false;
            for (int second = first + 1; second < vertices.size(); second++) {
                // Neighbouring edges always share an endpoint and would count as touching, so they
                // are skipped; with three vertices every pair is skipped.
                if (adjacent(first, second, vertices.size())) continue;
                class_243 c = vertices.get(second);
                class_243 d = vertices.get((second + 1) % vertices.size());
                if (segmentsIntersect(a, b, c, d)) return false;
            }
        }
        return true;
    }

    private static boolean adjacent(int first, int second, int size) {
        return first == second || (first + 1) % size == second || (second + 1) % size == first;
    }

    private static double signedArea(List<class_243> vertices) {
        double area = 0.0;
        for (int i = 0; i < vertices.size(); i++) {
            class_243 a = vertices.get(i), b = vertices.get((i + 1) % vertices.size());
            // Shoelace formula: for the square (0,0), (1,0), (1,1), (0,1) the terms sum to 2,
            // giving an area of 1.
            area += a.field_1352 * b.field_1350 - b.field_1352 * a.field_1350;
        }
        return area * 0.5;
    }

    private static boolean segmentsIntersect(class_243 a, class_243 b, class_243 c, class_243 d) {
        double abC = cross(a, b, c), abD = cross(a, b, d);
        double cdA = cross(c, d, a), cdB = cross(c, d, b);
        // A proper crossing, where each segment's endpoints lie strictly on opposite sides of the
        // other's line.
        if (abC * abD < -EPSILON && cdA * cdB < -EPSILON) return true;
        // Touching or collinear cases: an endpoint lying on the other segment's line within its
        // bounding box also counts as an intersection.
        return Math.abs(abC) <= EPSILON && onSegment(a, b, c)
                || Math.abs(abD) <= EPSILON && onSegment(a, b, d)
                || Math.abs(cdA) <= EPSILON && onSegment(c, d, a)
                || Math.abs(cdB) <= EPSILON && onSegment(c, d, b);
    }

    private static boolean onSegment(class_243 a, class_243 b, class_243 point) {
        return point.field_1352 >= Math.min(a.field_1352, b.field_1352) - EPSILON
                && point.field_1352 <= Math.max(a.field_1352, b.field_1352) + EPSILON
                && point.field_1350 >= Math.min(a.field_1350, b.field_1350) - EPSILON
                && point.field_1350 <= Math.max(a.field_1350, b.field_1350) + EPSILON;
    }

    /**
     * Positive on one side of the line from a to b, negative on the other, and near zero when the
     * point is collinear.
     */
    private static double cross(class_243 a, class_243 b, class_243 point) {
        return (b.field_1352 - a.field_1352) * (point.field_1350 - a.field_1350)
                - (b.field_1350 - a.field_1350) * (point.field_1352 - a.field_1352);
    }

    private PolygonMarkingRules() {}
}
