/*
 * Finds the connected panels of one garage door with a breadth-first fill from a start position
 * and records them with their bounding box. discover spreads only up, down and both ways along the
 * door's width. A position is accepted only if it holds the given door block with the same facing,
 * so an adjacent door facing another way is not merged. width must be given the same facing that
 * was used in discovery.
 */
package net.zalvarex.tnadditions.garage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2680;

public record GarageDoorAssembly(List<class_2338> parts, class_2338 min, class_2338 max) {
    /**
     * Bounds the search, so the result holds at most 512 parts.
     */
    private static final int MAX_PARTS = 512;

    public GarageDoorAssembly {
        parts = List.copyOf(parts);
    }

    public static GarageDoorAssembly discover(
            class_1937 world,
            class_2338 origin,
            class_2248 door,
            class_2350 facing) {
        // Width runs across the facing: when facing lies on axis field_11051, width goes along
        // field_11034, otherwise along field_11035.
        class_2350 widthPositive = facing.method_10166() == class_2350.class_2351.field_11051
                ? class_2350.field_11034
                : class_2350.field_11035;
        class_2350 widthNegative = widthPositive.method_10153();
        ArrayDeque<class_2338> pending = new ArrayDeque<>();
        Set<class_2338> visited = new HashSet<>();
        List<class_2338> parts = new ArrayList<>();
        // min and max start at the origin even if it does not match, so the box always includes
        // the origin.
        class_2338 min = origin.method_10062();
        class_2338 max = origin.method_10062();
        pending.add(origin.method_10062());

        // The cap is checked against parts, not the queue, so positions still queued when it is
        // hit are dropped.
        while (!pending.isEmpty() && parts.size() < MAX_PARTS) {
            class_2338 current = pending.removeFirst();
            // A position can be queued by several neighbours, and the visited set makes only its
            // first removal count.
            if (!visited.add(current)) {
                continue;
            }
            class_2680 candidate = world.method_8320(current);
            // Non-matching positions are not expanded, so the fill stops at the door's edge.
            if (!candidate.method_27852(door)
                    || candidate.method_11654(class_2383.field_11177) != facing) {
                continue;
            }
            parts.add(current.method_10062());
            min = new class_2338(
                    Math.min(min.method_10263(), current.method_10263()),
                    Math.min(min.method_10264(), current.method_10264()),
                    Math.min(min.method_10260(), current.method_10260()));
            max = new class_2338(
                    Math.max(max.method_10263(), current.method_10263()),
                    Math.max(max.method_10264(), current.method_10264()),
                    Math.max(max.method_10260(), current.method_10260()));
            pending.add(current.method_10084());
            pending.add(current.method_10074());
            pending.add(current.method_10093(widthPositive));
            pending.add(current.method_10093(widthNegative));
        }
        return new GarageDoorAssembly(parts, min, max);
    }

    public int height() {
        return max.method_10264() - min.method_10264() + 1;
    }

    public int width(class_2350 facing) {
        // For example, with facing on axis field_11051 and parts spanning x 10 to 13, width is 4;
        // for other facings the z span is measured.
        return facing.method_10166() == class_2350.class_2351.field_11051
                ? max.method_10263() - min.method_10263() + 1
                : max.method_10260() - min.method_10260() + 1;
    }
}
