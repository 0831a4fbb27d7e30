// Stand-in for Minecraft's Property (class_2769): a named block state property with a fixed value list.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;

    protected class_2769(String name) {
        this.name = name;
    }

    public String method_11899() {
        return name;
    }

    /** All allowed values, in order. */
    public abstract List<T> method_11898();

    public abstract String method_11901(T value);

    public Optional<T> method_11900(String text) {
        return method_11898().stream().filter(value -> method_11901(value).equals(text)).findFirst();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", values=" + method_11898() + "}";
    }
}
