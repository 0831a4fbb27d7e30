/*
 * Finds the box top in a point's block column that lies closest to the point's height, within a
 * given range. nearestSurface scans every block y from floor(y - range) to floor(y + range). For
 * each position it takes the shape from world, skips shapes for which method_1110 is true, and
 * walks the boxes of the rest. A box counts only if the point's x and z, taken relative to the
 * block corner, fall inside it. If no box counts, the result is empty.
 */
package net.zalvarex.tnadditions.marking.support;

import java.util.OptionalDouble;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_265;

public final class SurfaceHeightResolver {
    /**
     * Widens each box by this margin, so a point lying exactly on a box edge still counts.
     */
    private static final double EDGE_EPSILON = 1.0E-5;

    public static OptionalDouble nearestSurface(class_1922 world, class_243 point, double range) {
        // best[0] holds the surface height, best[1] its distance to the point.
        double[] best = {Double.NaN, Double.MAX_VALUE};
        int blockX = (int) Math.floor(point.field_1352);
        int blockZ = (int) Math.floor(point.field_1350);
        double localX = point.field_1352 - blockX;
        double localZ = point.field_1350 - blockZ;
        int minY = (int) Math.floor(point.field_1351 - range);
        int maxY = (int) Math.floor(point.field_1351 + range);
        for (int y = minY; y <= maxY; y++) {
            class_2338 pos = new class_2338(blockX, y, blockZ);
            class_265 shape = world.method_8320(pos).method_26220(world, pos);
            if (shape.method_1110()) continue;
            shape.method_1089((minX, minBoxY, minZ, maxX, maxBoxY, maxZ) -> {
                if (localX + EDGE_EPSILON < minX || localX - EDGE_EPSILON > maxX
                    || localZ + EDGE_EPSILON < minZ || localZ - EDGE_EPSILON > maxZ) {
                    return;
                }
                // Box bounds are block-local, so a box top of 0.5 in block y 64 gives 64.5, which
                // is 0.5 away from a point at y 65.
                double surface = pos.method_10264() + maxBoxY;
                double distance = Math.abs(surface - point.field_1351);
                // The strict comparison keeps the first box found on a tie, and lower y values are
                // scanned first.
                if (distance <= range && distance < best[1]) {
                    best[0] = surface;
                    best[1] = distance;
                }
            });
        }
        // A NaN height is never replaced only when no box qualified.
        return Double.isFinite(best[0]) ? OptionalDouble.of(best[0]) : OptionalDouble.empty();
    }

    private SurfaceHeightResolver() {
    }
}
