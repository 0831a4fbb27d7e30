// Stand-in for DataFixerUpper's Products: the fields of a record codec, grouped for apply.
package com.mojang.datafixers;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class Products {
    /**
     * Keeps the fields as one untyped array whose values reach apply's function by index through
     * unchecked casts, whereas DataFixerUpper's products hold one typed field per type parameter.
     */
    public static class Group<O> {
        private final RecordCodecBuilder<O, ?>[] fields;

        @SafeVarargs
        Group(RecordCodecBuilder<O, ?>... fields) {
            this.fields = fields;
        }

        RecordCodecBuilder<O, O> make(Function<Object[], O> constructor) {
            return RecordCodecBuilder.build(constructor, fields);
        }
    }

    public static final class P1<O, A> extends Group<O> {
        @SafeVarargs
        public P1(RecordCodecBuilder<O, ?>... fields) {
            super(fields);
        }

        /**
         * Every apply here ignores the instance argument and builds the codec itself; in
         * DataFixerUpper, apply combines the fields through that instance.
         */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, Function<A, O> f) {
            return make(v -> f.apply((A) v[0]));
        }
    }

    public static final class P2<O, A, B> extends Group<O> {
        @SafeVarargs
        public P2(RecordCodecBuilder<O, ?>... fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<A, B, O> f) {
            return make(v -> f.apply((A) v[0], (B) v[1]));
        }
    }

    public interface F3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public static final class P3<O, A, B, C> extends Group<O> {
        @SafeVarargs
        public P3(RecordCodecBuilder<O, ?>... fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, F3<A, B, C, O> f) {
            return make(v -> f.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    public interface F4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public static final class P4<O, A, B, C, D> extends Group<O> {
        @SafeVarargs
        public P4(RecordCodecBuilder<O, ?>... fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, F4<A, B, C, D, O> f) {
            return make(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    public interface F5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }

    public static final class P5<O, A, B, C, D, E> extends Group<O> {
        @SafeVarargs
        public P5(RecordCodecBuilder<O, ?>... fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, F5<A, B, C, D, E, O> f) {
            return make(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    public interface F12<A, B, C, D, E, F, G, H, I, J, K, L, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k, L l);
    }

    public static final class P12<O, A, B, C, D, E, F, G, H, I, J, K, L> extends Group<O> {
        @SafeVarargs
        public P12(RecordCodecBuilder<O, ?>... fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, F12<A, B, C, D, E, F, G, H, I, J, K, L, O> f) {
            return make(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10], (L) v[11]));
        }
    }

    public interface F15<A, B, C, D, E, F, G, H, I, J, K, L, M, N, P, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k, L l, M m, N n, P p);
    }

    public static final class P15<O, A, B, C, D, E, F, G, H, I, J, K, L, M, N, P> extends Group<O> {
        @SafeVarargs
        public P15(RecordCodecBuilder<O, ?>... fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, F15<A, B, C, D, E, F, G, H, I, J, K, L, M, N, P, O> f) {
            return make(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10], (L) v[11], (M) v[12], (N) v[13], (P) v[14]));
        }
    }
}
