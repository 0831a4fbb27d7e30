// Stand-in for Minecraft's IdList (class_2361): values numbered in the order they are added.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class class_2361<T> {
    private final List<T> values = new ArrayList<>();
    private final Map<T, Integer> ids = new IdentityHashMap<>();

    public void method_10205(T value) {
        if (!ids.containsKey(value)) {
            ids.put(value, values.size());
            values.add(value);
        }
    }

    /** The raw id, or -1 when absent. */
    public int method_10206(T value) {
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    /** The value with that raw id, or null. */
    public T method_10200(int id) {
        return id >= 0 && id < values.size() ? values.get(id) : null;
    }
}
