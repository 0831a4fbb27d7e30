// Stand-in for Minecraft's BlockEntity (class_2586): per-position data saved through write/read views.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected final class_2338 field_11867;
    /** Set by the world that holds this block entity. */
    protected class_1937 field_11863;
    private class_2680 cachedState;
    private boolean removed;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    public class_2591<?> method_11017() {
        return type;
    }

    public class_2338 method_11016() {
        return field_11867;
    }

    public class_1937 method_10997() {
        return field_11863;
    }

    public class_2680 method_11010() {
        return cachedState;
    }

    public void method_31664(class_2680 state) {
        cachedState = state;
    }

    /** The game marks the chunk for saving; here saving always writes everything. */
    public void method_5431() {
    }

    public boolean method_11015() {
        return removed;
    }

    /** Host op: the world drops this block entity. */
    public void markRemoved() {
        removed = true;
    }

    protected void method_11007(class_11372 view) {
    }

    protected void method_11014(class_11368 view) {
    }

    /** Host op: this block entity's data as a compound. */
    public class_2487 saveToNbt() {
        class_2487 nbt = new class_2487();
        method_11007(new class_11372(nbt));
        return nbt;
    }

    /** Host op: reads this block entity's data from a compound. */
    public void loadFromNbt(class_2487 nbt) {
        method_11014(new class_11368(nbt));
    }

    public class_2487 method_38244(class_7225.class_7874 registries) {
        return saveToNbt();
    }

    public class_2487 method_16887(class_7225.class_7874 registries) {
        return new class_2487();
    }

    public class_2596<class_2602> method_38235() {
        return null;
    }
}
