// Stand-in for Minecraft's RegistryEntry (class_6880): a direct holder of one value.
package net.minecraft;

public final class class_6880<T> {
    private final T value;

    private class_6880(T value) {
        this.value = value;
    }

    public static <T> class_6880<T> method_40223(T value) {
        return new class_6880<>(value);
    }

    @Override
    public String toString() {
        return "Direct{" + value + "}";
    }
}
