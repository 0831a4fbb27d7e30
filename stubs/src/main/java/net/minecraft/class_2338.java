// Stand-in for Minecraft's BlockPos (class_2338) and BlockPos.Mutable (class_2339).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
    // Packed long layout: X in the top 26 bits, Z in the next 26, Y in the low 12.
    private static final long MASK_26 = (1L << 26) - 1;
    private static final long MASK_12 = (1L << 12) - 1;

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public long method_10063() {
        return ((long) field_11175 & MASK_26) << 38 | ((long) field_11173 & MASK_26) << 12 | ((long) field_11174 & MASK_12);
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public static class_2338 method_49638(class_2374 pos) {
        return new class_2338((int) Math.floor(pos.method_10216()), (int) Math.floor(pos.method_10214()), (int) Math.floor(pos.method_10215()));
    }

    /** All positions of the box spanned by a and b, both included; x fastest, then y, then z. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        int x0 = Math.min(a.field_11175, b.field_11175), x1 = Math.max(a.field_11175, b.field_11175);
        int y0 = Math.min(a.field_11174, b.field_11174), y1 = Math.max(a.field_11174, b.field_11174);
        int z0 = Math.min(a.field_11173, b.field_11173), z1 = Math.max(a.field_11173, b.field_11173);
        List<class_2338> list = new ArrayList<>();
        for (int z = z0; z <= z1; z++) {
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    // Each position is a separate immutable object collected into a list;
                    // Minecraft yields one reused mutable position, so keeping elements without
                    // toImmutable only works in this stub.
                    list.add(new class_2338(x, y, z));
                }
            }
        }
        return list;
    }

    public class_2338 method_10093(class_2350 direction) {
        return method_10079(direction, 1);
    }

    public class_2338 method_10079(class_2350 direction, int n) {
        return new class_2338(field_11175 + direction.method_10148() * n, field_11174 + direction.method_10164() * n,
                field_11173 + direction.method_10165() * n);
    }

    public class_2338 method_10084() {
        return method_10086(1);
    }

    public class_2338 method_10086(int n) {
        return new class_2338(field_11175, field_11174 + n, field_11173);
    }

    public class_2338 method_10074() {
        return method_10086(-1);
    }

    public class_2338 method_10087(int n) {
        return method_10086(-n);
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2339 method_25503() {
        return new class_2339(field_11175, field_11174, field_11173);
    }

    public class_243 method_46558() {
        return new class_243(field_11175 + 0.5, field_11174 + 0.5, field_11173 + 0.5);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + field_11175 + ", y=" + field_11174 + ", z=" + field_11173 + "}";
    }

    public static class class_2339 extends class_2338 {
        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2339 method_10098(class_2350 direction) {
            field_11175 += direction.method_10148();
            field_11174 += direction.method_10164();
            field_11173 += direction.method_10165();
            return this;
        }

        @Override
        public class_2338 method_10062() {
            return new class_2338(field_11175, field_11174, field_11173);
        }
    }
}
