// Stand-in for Minecraft's VoxelShape (class_265): a union of boxes in block-local coordinates.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_265 {
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    List<class_238> boxes() {
        return boxes;
    }

    /**
     * Reports boxes as stored, overlaps included; Minecraft's forEachBox reports merged boxes of
     * the shape's voxel grid.
     */
    public void method_1089(class_259.class_260 consumer) {
        for (class_238 b : boxes) {
            consumer.consume(b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324);
        }
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    /** Same covered volume with fewer boxes: drops contained boxes, joins boxes that line up. */
    public class_265 method_1097() {
        List<class_238> list = new ArrayList<>(boxes);
        boolean changed = true;
        while (changed) {
            changed = false;
            search:
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    class_238 joined = i == j ? null : join(list.get(i), list.get(j));
                    if (joined != null) {
                        list.set(i, joined);
                        list.remove(j);
                        changed = true;
                        break search;
                    }
                }
            }
        }
        return new class_265(list);
    }

    /** a and b as one box when that covers exactly their union, else null. */
    private static class_238 join(class_238 a, class_238 b) {
        if (a.field_1323 <= b.field_1323 && a.field_1322 <= b.field_1322 && a.field_1321 <= b.field_1321
                && a.field_1320 >= b.field_1320 && a.field_1325 >= b.field_1325 && a.field_1324 >= b.field_1324) {
            return a;
        }
        boolean sameX = a.field_1323 == b.field_1323 && a.field_1320 == b.field_1320;
        boolean sameY = a.field_1322 == b.field_1322 && a.field_1325 == b.field_1325;
        boolean sameZ = a.field_1321 == b.field_1321 && a.field_1324 == b.field_1324;
        boolean touchX = a.field_1320 >= b.field_1323 && b.field_1320 >= a.field_1323;
        boolean touchY = a.field_1325 >= b.field_1322 && b.field_1325 >= a.field_1322;
        boolean touchZ = a.field_1324 >= b.field_1321 && b.field_1324 >= a.field_1321;
        if (sameY && sameZ && touchX || sameX && sameZ && touchY || sameX && sameY && touchZ) {
            return a.method_991(b);
        }
        return null;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
