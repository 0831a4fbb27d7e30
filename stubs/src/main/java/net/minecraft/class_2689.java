// Stand-in for Minecraft's StateManager (class_2689): builds every combination of property values.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public final class class_2689<O, S extends class_2688<O, S>> {
    private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();
    private final List<S> states;

    private class_2689(O owner, List<class_2769<?>> props, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
        props.forEach(p -> properties.put(p.method_11899(), p));
        List<Map<class_2769<?>, Comparable<?>>> combos = List.of(new LinkedHashMap<>());
        for (class_2769<?> property : props) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.method_11898()) {
                    Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(combo);
                    copy.put(property, value);
                    next.add(copy);
                }
            }
            combos = next;
        }
        Map<Map<class_2769<?>, Comparable<?>>, S> all = new LinkedHashMap<>();
        for (Map<class_2769<?>, Comparable<?>> combo : combos) {
            Map<class_2769<?>, Comparable<?>> fixed = Collections.unmodifiableMap(combo);
            all.put(fixed, factory.apply(owner, fixed));
        }
        all.values().forEach(state -> state.siblings = all);
        states = List.copyOf(all.values());
    }

    public S method_11664() {
        return states.get(0);
    }

    /** The property of that name, or null. */
    public class_2769<?> method_11663(String name) {
        return properties.get(name);
    }

    public List<S> method_11662() {
        return states;
    }

    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final Map<String, class_2769<?>> added = new LinkedHashMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... properties) {
            for (class_2769<?> property : properties) {
                // Only duplicate names are checked; Minecraft's builder also rejects names outside
                // lowercase letters, digits and underscores, and properties with fewer than two
                // values.
                if (added.containsKey(property.method_11899())) {
                    throw new IllegalArgumentException(owner + " has duplicate property " + property.method_11899());
                }
                added.put(property.method_11899(), property);
            }
            return this;
        }

        public class_2689<O, S> method_11668(BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
            return new class_2689<>(owner, List.copyOf(added.values()), factory);
        }
    }
}
