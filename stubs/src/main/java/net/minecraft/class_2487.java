// Stand-in for Minecraft's NbtCompound (class_2487): NBT values by name.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class class_2487 implements class_2520 {
    /** Passes a compound through NbtOps unchanged (as a copy). */
    public static final Codec<class_2487> field_25128 = new Codec<>() {
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2487 value) {
            // Works only with NbtOps and fails for any other ops, and parse below only takes an
            // input that is already a compound; Minecraft's codec converts through a Dynamic, so
            // JSON and other ops also work.
            return ops instanceof class_2509 ? DataResult.success((T) value.method_10553()) : DataResult.error(() -> "Compounds need NbtOps");
        }

        public <T> DataResult<class_2487> parse(DynamicOps<T> ops, T input) {
            return input instanceof class_2487 c ? DataResult.success(c.method_10553()) : DataResult.error(() -> "Not a compound: " + input);
        }
    };

    /**
     * Insertion-ordered, so iteration and toString follow put order; Minecraft's compound uses a
     * HashMap with no set order.
     */
    final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, Objects.requireNonNull(element));
    }

    public void method_10582(String key, String value) {
        method_10566(key, new class_2519(value));
    }

    public void method_10569(String key, int value) {
        method_10566(key, new class_2497(value));
    }

    public void method_10544(String key, long value) {
        method_10566(key, new class_2503(value));
    }

    public void method_10549(String key, double value) {
        method_10566(key, new class_2489(value));
    }

    public void method_10556(String key, boolean value) {
        method_10566(key, new class_2481((byte) (value ? 1 : 0)));
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    private Object plain(String key) {
        return class_2509.plain(entries.get(key));
    }

    public long method_68080(String key, long fallback) {
        return plain(key) instanceof Number n ? n.longValue() : fallback;
    }

    public int method_68083(String key, int fallback) {
        return plain(key) instanceof Number n ? n.intValue() : fallback;
    }

    public double method_68563(String key, double fallback) {
        return plain(key) instanceof Number n ? n.doubleValue() : fallback;
    }

    public String method_68564(String key, String fallback) {
        return plain(key) instanceof String s ? s : fallback;
    }

    public boolean method_68566(String key, boolean fallback) {
        return plain(key) instanceof Number n ? n.intValue() != 0 : fallback;
    }

    /** The list under key, or a new empty list when there is none. */
    public class_2499 method_68569(String key) {
        return entries.get(key) instanceof class_2499 list ? list : new class_2499();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, element) -> copy.entries.put(key, element.method_10707()));
        return copy;
    }

    @Override
    public class_2487 method_10707() {
        return method_10553();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 c && entries.equals(c.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
