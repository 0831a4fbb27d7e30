// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and a damage value.
package net.minecraft;

import java.util.function.Consumer;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;
    private int damage;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    /** The item, or null for an empty stack. */
    public class_1792 method_7909() {
        return method_7960() ? null : item;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public int method_7919() {
        return damage;
    }

    /** Adds damage; at the item's max damage the stack loses one item and breakCallback runs. Creative players take none. */
    public void method_7956(int amount, class_3218 world, class_3222 player, Consumer<class_1792> breakCallback) {
        if (method_7960() || item.maxDamage() <= 0 || amount <= 0) return;
        if (player != null && player.method_31549().field_7477) return;
        damage += amount;
        if (damage >= item.maxDamage()) {
            class_1792 broken = item;
            method_7934(1);
            breakCallback.accept(broken);
        }
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        return copy;
    }

    @Override
    public String toString() {
        return method_7960() ? "0 air" : count + " " + item;
    }
}
