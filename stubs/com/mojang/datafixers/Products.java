// Stand-in for DataFixerUpper's Products: groups of 1..9 record fields, combined by apply.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The products here stop at nine fields, and P9 has no and(), whereas DataFixerUpper's go up to
 * sixteen, so a group of ten or more fields cannot be built against this stub.
 */
public interface Products {
    private static <F extends K1> List<App<F, ?>> append(List<App<F, ?>> fields, App<F, ?> next) {
        List<App<F, ?>> all = new ArrayList<>(fields);
        all.add(next);
        return all;
    }

    final class P1<F extends K1, T1> {
        private final List<App<F, ?>> fields;

        private P1(List<App<F, ?>> fields) {
            this.fields = fields;
        }

        public P1(App<F, T1> t1) {
            this(List.of(t1));
        }

        public <T2> P2<F, T1, T2> and(App<F, T2> t2) {
            return new P2<>(append(fields, t2));
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
            return instance.applyAll(fields, a -> function.apply((T1) a[0]));
        }
    }

    final class P2<F extends K1, T1, T2> {
        private final List<App<F, ?>> fields;

        private P2(List<App<F, ?>> fields) {
            this.fields = fields;
        }

        public P2(App<F, T1> t1, App<F, T2> t2) {
            this(List.of(t1, t2));
        }

        public <T3> P3<F, T1, T2, T3> and(App<F, T3> t3) {
            return new P3<>(append(fields, t3));
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, BiFunction<T1, T2, R> function) {
            return instance.applyAll(fields, a -> function.apply((T1) a[0], (T2) a[1]));
        }
    }

    final class P3<F extends K1, T1, T2, T3> {
        private final List<App<F, ?>> fields;

        private P3(List<App<F, ?>> fields) {
            this.fields = fields;
        }

        public P3(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
            this(List.of(t1, t2, t3));
        }

        public <T4> P4<F, T1, T2, T3, T4> and(App<F, T4> t4) {
            return new P4<>(append(fields, t4));
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function3<T1, T2, T3, R> function) {
            return instance.applyAll(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }

    final class P4<F extends K1, T1, T2, T3, T4> {
        private final List<App<F, ?>> fields;

        private P4(List<App<F, ?>> fields) {
            this.fields = fields;
        }

        public P4(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
            this(List.of(t1, t2, t3, t4));
        }

        public <T5> P5<F, T1, T2, T3, T4, T5> and(App<F, T5> t5) {
            return new P5<>(append(fields, t5));
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function4<T1, T2, T3, T4, R> function) {
            return instance.applyAll(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
        }
    }

    final class P5<F extends K1, T1, T2, T3, T4, T5> {
        private final List<App<F, ?>> fields;

        private P5(List<App<F, ?>> fields) {
            this.fields = fields;
        }

        public P5(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3,
                App<F, T4> t4, App<F, T5> t5) {
            this(List.of(t1, t2, t3, t4, t5));
        }

        public <T6> P6<F, T1, T2, T3, T4, T5, T6> and(App<F, T6> t6) {
            return new P6<>(append(fields, t6));
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return instance.applyAll(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4]));
        }
    }

    final class P6<F extends K1, T1, T2, T3, T4, T5, T6> {
        private final List<App<F, ?>> fields;

        private P6(List<App<F, ?>> fields) {
            this.fields = fields;
        }

        public P6(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3,
                App<F, T4> t4, App<F, T5> t5, App<F, T6> t6) {
            this(List.of(t1, t2, t3, t4, t5, t6));
        }

        public <T7> P7<F, T1, T2, T3, T4, T5, T6, T7> and(App<F, T7> t7) {
            return new P7<>(append(fields, t7));
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return instance.applyAll(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2],
                    (T4) a[3], (T5) a[4], (T6) a[5]));
        }
    }

    final class P7<F extends K1, T1, T2, T3, T4, T5, T6, T7> {
        private final List<App<F, ?>> fields;

        private P7(List<App<F, ?>> fields) {
            this.fields = fields;
        }

        public P7(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4,
                App<F, T5> t5, App<F, T6> t6, App<F, T7> t7) {
            this(List.of(t1, t2, t3, t4, t5, t6, t7));
        }

        public <T8> P8<F, T1, T2, T3, T4, T5, T6, T7, T8> and(App<F, T8> t8) {
            return new P8<>(append(fields, t8));
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return instance.applyAll(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3],
                    (T5) a[4], (T6) a[5], (T7) a[6]));
        }
    }

    final class P8<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8> {
        private final List<App<F, ?>> fields;

        private P8(List<App<F, ?>> fields) {
            this.fields = fields;
        }

        public P8(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4,
                App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8) {
            this(List.of(t1, t2, t3, t4, t5, t6, t7, t8));
        }

        public <T9> P9<F, T1, T2, T3, T4, T5, T6, T7, T8, T9> and(App<F, T9> t9) {
            return new P9<>(append(fields, t9));
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
            return instance.applyAll(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3],
                    (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7]));
        }
    }

    final class P9<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8, T9> {
        private final List<App<F, ?>> fields;

        private P9(List<App<F, ?>> fields) {
            this.fields = fields;
        }

        public P9(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5,
                App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9) {
            this(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9));
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> function) {
            return instance.applyAll(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4],
                    (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8]));
        }
    }
}
