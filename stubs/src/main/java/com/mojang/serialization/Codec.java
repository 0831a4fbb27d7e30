// Stand-in for DataFixerUpper's Codec: encodes values to a DynamicOps format and parses them back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = basic(v -> v instanceof String s ? s : null);
    Codec<Integer> INT = basic(v -> v instanceof Number n ? n.intValue() : null);
    Codec<Long> LONG = basic(v -> v instanceof Number n ? n.longValue() : null);
    Codec<Double> DOUBLE = basic(v -> v instanceof Number n ? n.doubleValue() : null);
    /**
     * BOOL reads only a Number, treating any non-zero int as true, and refuses a Boolean.
     * DataFixerUpper's BOOL reads through the ops' getBooleanValue, which for JSON also accepts
     * true and false.
     */
    Codec<Boolean> BOOL = basic(v -> v instanceof Number n ? Boolean.valueOf(n.intValue() != 0) : null);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    private static <A> Codec<A> basic(Function<Object, A> read) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.success(ops.createValue(value));
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getValue(input).flatMap(v -> {
                    A value = read.apply(v);
                    return value == null ? DataResult.error(() -> "Not a valid value: " + v) : DataResult.success(value);
                });
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    default <S> Codec<S> flatXmap(Function<? super A, DataResult<S>> to, Function<? super S, DataResult<A>> from) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return from.apply(value).flatMap(a -> Codec.this.encodeStart(ops, a));
            }

            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return Codec.this.parse(ops, input).flatMap(to);
            }
        };
    }

    default Codec<List<A>> listOf() {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> values) {
                return DataResult.attempt(() -> {
                    List<T> out = new ArrayList<>();
                    for (A value : values) out.add(Codec.this.encodeStart(ops, value).getOrThrow());
                    return ops.createList(out);
                });
            }

            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(list -> DataResult.attempt(() -> {
                    List<A> out = new ArrayList<>();
                    for (T item : list) out.add(Codec.this.parse(ops, item).getOrThrow());
                    return out;
                }));
            }
        };
    }

    /** A map whose keys encode to strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> map) {
                return DataResult.attempt(() -> {
                    Map<String, T> out = new LinkedHashMap<>();
                    for (Map.Entry<K, V> entry : map.entrySet()) {
                        Object key = keys.encodeStart(ops, entry.getKey()).flatMap(ops::getValue).getOrThrow();
                        // Encoding fails on the first key that does not encode to a String.
                        // DataFixerUpper hands each encoded key to the ops' map builder and leaves
                        // the format to accept or refuse it.
                        if (!(key instanceof String name)) throw new IllegalStateException("Map key is not a string: " + key);
                        out.put(name, values.encodeStart(ops, entry.getValue()).getOrThrow());
                    }
                    return ops.createMap(out);
                });
            }

            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> DataResult.attempt(() -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    map.forEach((k, v) -> out.put(keys.parse(ops, ops.createValue(k)).getOrThrow(), values.parse(ops, v).getOrThrow()));
                    return out;
                }));
            }
        };
    }

    /** A required field: decoding fails when it is missing. */
    default MapCodec<A> fieldOf(String name) {
        return field(this, name, false, null);
    }

    /** A field that decodes to defaultValue when missing and is left out when it holds defaultValue. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return field(this, name, true, defaultValue);
    }

    private static <A> MapCodec<A> field(Codec<A> codec, String name, boolean optional, A fallback) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return optional ? DataResult.success(fallback) : DataResult.error(() -> "No key " + name);
                return codec.parse(ops, value);
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                if (optional && Objects.equals(value, fallback)) return DataResult.success(out);
                return codec.encodeStart(ops, value).map(v -> {
                    out.put(name, v);
                    return out;
                });
            }
        };
    }
}
