// Stand-in for Minecraft's Block (class_2248): state manager, default state, item link and drops.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;

public class class_2248 extends class_4970 implements class_1935 {
    /** Raw ids of every block state, in the order blocks were built. */
    public static final class_2361<class_2680> field_10651 = new class_2361<>();

    private final class_2689<class_2248, class_2680> stateManager;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        stateManager = builder.method_11668(class_2680::new);
        defaultState = stateManager.method_11664();
        stateManager.method_11662().forEach(field_10651::method_10205);
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return method_54094(class_2248::new);
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    public class_2689<class_2248, class_2680> method_9595() {
        return stateManager;
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    protected final void method_9590(class_2680 state) {
        if (state.method_26204() != this) throw new IllegalArgumentException(state + " is not a state of " + this);
        defaultState = state;
    }

    public class_2680 method_9605(class_1750 context) {
        return method_9564();
    }

    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
    }

    @Override
    public class_1792 method_8389() {
        // A block with no item gives null here; Minecraft's asItem falls back to air instead.
        return class_1792.BLOCK_ITEMS.get(this);
    }

    /** Sixteenths of a block to a shape in block units. */
    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return class_259.method_1081(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    /** True when the boxes reaching the given face of the unit cube cover all of it. */
    public static boolean method_9501(class_265 shape, class_2350 side) {
        double eps = 1.0E-7;
        int dx = side.method_10148(), dy = side.method_10164(), dz = side.method_10165();
        List<double[]> rects = new ArrayList<>();
        shape.method_1089((x0, y0, z0, x1, y1, z1) -> {
            double lo = dx != 0 ? x0 : dy != 0 ? y0 : z0;
            double hi = dx != 0 ? x1 : dy != 0 ? y1 : z1;
            boolean positive = dx + dy + dz > 0;
            boolean touches = positive ? hi >= 1.0 - eps && lo < 1.0 - eps : lo <= eps && hi > eps;
            if (!touches) return;
            // The face rectangle in the two other axes.
            if (dx != 0) rects.add(new double[] {y0, z0, y1, z1});
            else if (dy != 0) rects.add(new double[] {x0, z0, x1, z1});
            else rects.add(new double[] {x0, y0, x1, y1});
        });
        List<Double> us = new ArrayList<>(List.of(0.0, 1.0));
        List<Double> vs = new ArrayList<>(List.of(0.0, 1.0));
        for (double[] r : rects) {
            us.add(Math.clamp(r[0], 0.0, 1.0));
            us.add(Math.clamp(r[2], 0.0, 1.0));
            vs.add(Math.clamp(r[1], 0.0, 1.0));
            vs.add(Math.clamp(r[3], 0.0, 1.0));
        }
        us = us.stream().distinct().sorted().toList();
        vs = vs.stream().distinct().sorted().toList();
        // Every grid cell between the breakpoints must lie inside some rectangle.
        for (int i = 0; i + 1 < us.size(); i++) {
            for (int j = 0; j + 1 < vs.size(); j++) {
                double u = (us.get(i) + us.get(i + 1)) / 2, v = (vs.get(j) + vs.get(j + 1)) / 2;
                if (us.get(i + 1) - us.get(i) < eps || vs.get(j + 1) - vs.get(j) < eps) continue;
                if (rects.stream().noneMatch(r -> u > r[0] && u < r[2] && v > r[1] && v < r[3])) return false;
            }
        }
        return !rects.isEmpty();
    }

    public static List<class_1799> method_9562(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity) {
        // Ignores pos and blockEntity and gives the loot context only the world; Minecraft also
        // adds the origin, an empty tool and the block entity.
        return state.method_26204().method_9560(state, new class_8567.class_8568(world));
    }

    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (stack.method_7960()) return;
        // Spawns the item at the exact block centre with no checks; Minecraft skips client worlds
        // and the doTileDrops rule, and adds a small random offset.
        world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
    }

    @Override
    public String toString() {
        return "Block{" + registryKey.method_29177() + "}";
    }
}
