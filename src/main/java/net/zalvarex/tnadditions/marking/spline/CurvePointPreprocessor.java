/*
 * Replaces each interior corner of a polyline with two points set back along its incoming and
 * outgoing edges, which flattens sharp turns. roundCorners picks the open or closed path and feeds
 * consecutive point triples to appendCorner, which appends to a shared output list. Both rounding
 * paths return an unmodifiable copy.
 */
package net.zalvarex.tnadditions.marking.spline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;

public final class CurvePointPreprocessor {
    public static List<class_243> roundCorners(List<class_243> points, double radius) {
        // A radius of 0.0001 or less, or fewer than three points, returns the caller's own list,
        // not a copy.
        if (radius <= 0.0001 || points.size() < 3) {
            return points;
        }
        // A polyline whose last point coincides with its first is treated as a closed loop.
        boolean closed = points.size() >= 4 && points.getFirst().method_1025(points.getLast()) < 1.0E-8;
        if (closed) return roundClosed(points, radius);
        List<class_243> rounded = new ArrayList<>();
        rounded.add(points.getFirst());
        // Endpoints stay as they are, and each interior point becomes two points, so four input
        // points give 1 + 2 + 2 + 1 = 6.
        for (int i = 1; i < points.size() - 1; i++) {
            appendCorner(rounded, points.get(i - 1), points.get(i), points.get(i + 1), radius);
        }
        rounded.add(points.getLast());
        return List.copyOf(rounded);
    }

    private static List<class_243> roundClosed(List<class_243> points, double radius) {
        // The repeated closing point is left out of the count, and indices wrap with modulo, so
        // for a square given as five points, i = 0 takes index 3 as its previous point.
        int unique = points.size() - 1;
        List<class_243> rounded = new ArrayList<>(unique * 2 + 1);
        for (int i = 0; i < unique; i++) {
            class_243 previous = points.get((i - 1 + unique) % unique);
            class_243 current = points.get(i);
            class_243 next = points.get((i + 1) % unique);
            appendCorner(rounded, previous, current, next, radius);
        }
        if (!rounded.isEmpty()) {
            // Appending the first output point again closes the rounded loop, which is why the
            // capacity is unique * 2 + 1.
            rounded.add(rounded.getFirst());
        }
        return List.copyOf(rounded);
    }

    // Replaces a corner by two points cut back along its incoming and outgoing edges.
    private static void appendCorner(
        List<class_243> output,
        class_243 previous,
        class_243 corner,
        class_243 next,
        double radius
    ) {
        class_243 incoming = corner.method_1020(previous);
        class_243 outgoing = next.method_1020(corner);
        double incomingLength = incoming.method_1033();
        double outgoingLength = outgoing.method_1033();
        // A near-zero edge keeps the corner as a single point instead of cutting along it.
        if (incomingLength < 1.0E-5 || outgoingLength < 1.0E-5) {
            output.add(corner);
            return;
        }
        // The 0.45 cap keeps the cuts from the two corners of a shared edge from meeting, since
        // 0.45 + 0.45 < 1. For example, radius 2 with edges of 3 and 10 gives min(2, 1.35) = 1.35.
        double cut = Math.min(radius, Math.min(incomingLength, outgoingLength) * 0.45);
        output.add(corner.method_1020(incoming.method_1029().method_1021(cut)));
        output.add(corner.method_1019(outgoing.method_1029().method_1021(cut)));
    }

    private CurvePointPreprocessor() {
    }
}
