// Stand-in for Minecraft 1.21.1's StreamCodec: paired encoder/decoder over a buffer type.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Offers only of, unit, map and the composite overloads, while the real interface also has methods
 * such as dispatch, mapStream and ofMember.
 */
public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {

    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buf) { return decoder.decode(buf); }
            @Override public void encode(B buf, V value) { encoder.encode(buf, value); }
        };
    }

    /** Writes nothing; decodes to the given value (encoding another value is an error). */
    static <B, V> StreamCodec<B, V> unit(V expected) {
        return of((buf, v) -> {
            if (!v.equals(expected)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + expected + "'");
        }, buf -> expected);
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return of((buf, o) -> self.encode(buf, from.apply(o)), buf -> to.apply(self.decode(buf)));
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                Function<T1, C> ctor) {
        return of((buf, v) -> c1.encode(buf, g1.apply(v)), buf -> ctor.apply(c1.decode(buf)));
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                    StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                    BiFunction<T1, T2, C> ctor) {
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); },
                buf -> { T1 a = c1.decode(buf); T2 b = c2.decode(buf); return ctor.apply(a, b); });
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                        StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                        StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                        Function3<T1, T2, T3, C> ctor) {
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); c3.encode(buf, g3.apply(v)); },
                buf -> { T1 a = c1.decode(buf); T2 b = c2.decode(buf); T3 c = c3.decode(buf); return ctor.apply(a, b, c); });
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
                                                            Function4<T1, T2, T3, T4, C> ctor) {
        return of((buf, v) -> {
            c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); c3.encode(buf, g3.apply(v)); c4.encode(buf, g4.apply(v));
        }, buf -> {
            T1 a = c1.decode(buf); T2 b = c2.decode(buf); T3 c = c3.decode(buf); T4 d = c4.decode(buf);
            return ctor.apply(a, b, c, d);
        });
    }

    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                                StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                                StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                                StreamCodec<? super B, T4> c4, Function<C, T4> g4,
                                                                StreamCodec<? super B, T5> c5, Function<C, T5> g5,
                                                                Function5<T1, T2, T3, T4, T5, C> ctor) {
        return of((buf, v) -> {
            c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); c3.encode(buf, g3.apply(v));
            c4.encode(buf, g4.apply(v)); c5.encode(buf, g5.apply(v));
        }, buf -> {
            T1 a = c1.decode(buf); T2 b = c2.decode(buf); T3 c = c3.decode(buf); T4 d = c4.decode(buf); T5 e = c5.decode(buf);
            return ctor.apply(a, b, c, d, e);
        });
    }

    static <B, C, T1, T2, T3, T4, T5, T6> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                                    StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                                    StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                                    StreamCodec<? super B, T4> c4, Function<C, T4> g4,
                                                                    StreamCodec<? super B, T5> c5, Function<C, T5> g5,
                                                                    StreamCodec<? super B, T6> c6, Function<C, T6> g6,
                                                                    Function6<T1, T2, T3, T4, T5, T6, C> ctor) {
        return of((buf, v) -> {
            c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); c3.encode(buf, g3.apply(v));
            c4.encode(buf, g4.apply(v)); c5.encode(buf, g5.apply(v)); c6.encode(buf, g6.apply(v));
        }, buf -> {
            T1 a = c1.decode(buf); T2 b = c2.decode(buf); T3 c = c3.decode(buf);
            T4 d = c4.decode(buf); T5 e = c5.decode(buf); T6 f = c6.decode(buf);
            return ctor.apply(a, b, c, d, e, f);
        });
    }
}
