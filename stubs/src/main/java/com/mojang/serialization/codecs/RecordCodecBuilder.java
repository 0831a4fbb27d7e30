// Stand-in for DataFixerUpper's RecordCodecBuilder: one field (map codec + getter), or a whole record once applied.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec;
    }

    /** The record made by constructor from the decoded values of fields, in order. */
    public static <O> RecordCodecBuilder<O, O> build(Function<Object[], O> constructor, RecordCodecBuilder<O, ?>[] fields) {
        return of(o -> o, new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                return DataResult.attempt(() -> {
                    Object[] values = new Object[fields.length];
                    // Decoding stops at the first field whose result is an error, and that field's
                    // message becomes the record's error; DataFixerUpper instead combines the
                    // errors of all failing fields.
                    for (int i = 0; i < fields.length; i++) values[i] = fields[i].codec.decode(ops, input).getOrThrow();
                    return constructor.apply(values);
                });
            }

            public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> out) {
                return DataResult.attempt(() -> {
                    // Encoding likewise stops at the first failing field, leaving the entries of
                    // earlier fields already in out.
                    for (RecordCodecBuilder<O, ?> field : fields) field.encodeField(value, ops, out).getOrThrow();
                    return out;
                });
            }
        });
    }

    private <T> DataResult<Map<String, T>> encodeField(O value, DynamicOps<T> ops, Map<String, T> out) {
        return codec.encode(getter.apply(value), ops, out);
    }

    public static final class Instance<O> {
        public <A> Products.P1<O, A> group(RecordCodecBuilder<O, A> a) {
            return new Products.P1<>(a);
        }

        public <A, B> Products.P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new Products.P2<>(a, b);
        }

        public <A, B, C> Products.P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new Products.P3<>(a, b, c);
        }

        public <A, B, C, D> Products.P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new Products.P4<>(a, b, c, d);
        }

        public <A, B, C, D, E> Products.P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new Products.P5<>(a, b, c, d, e);
        }

        /**
         * Only groups of 1 to 5, 12 and 15 fields exist in this stub, while DataFixerUpper's
         * Instance offers every size from 1 to 16.
         */
        public <A, B, C, D, E, F, G, H, I, J, K, L> Products.P12<O, A, B, C, D, E, F, G, H, I, J, K, L> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k, RecordCodecBuilder<O, L> l) {
            return new Products.P12<>(a, b, c, d, e, f, g, h, i, j, k, l);
        }

        public <A, B, C, D, E, F, G, H, I, J, K, L, M, N, P> Products.P15<O, A, B, C, D, E, F, G, H, I, J, K, L, M, N, P> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k, RecordCodecBuilder<O, L> l, RecordCodecBuilder<O, M> m, RecordCodecBuilder<O, N> n, RecordCodecBuilder<O, P> p) {
            return new Products.P15<>(a, b, c, d, e, f, g, h, i, j, k, l, m, n, p);
        }
    }
}
