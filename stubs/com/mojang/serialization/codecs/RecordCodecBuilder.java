// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec built from fields (MapCodec + getter).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Builds record codecs from getter-plus-MapCodec fields combined by Instance.applyAll; decoding
 * reads every field and passes the values to the combine function, and encoding writes each
 * field's getter result in field order.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {
    }

    private final Function<O, F> getter;
    // Decoding reads F from the map; encoding writes the part of O this builder covers.
    private final MapCodec<F> decoder;
    private final MapCodec<O> encoder;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> decoder, MapCodec<O> encoder) {
        this.getter = getter;
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec, codec.xmap(o -> { throw new UnsupportedOperationException(); }, getter));
    }

    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(o -> value, MapCodec.unit(value), MapCodec.unit((O) null));
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> built = unbox(builder.apply(instance()));
        return new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) { return built.decoder.decode(ops, input); }
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return built.encoder.encode(input, ops, prefix);
            }
        };
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
        }

        @Override
        public <A> App<RecordCodecBuilder.Mu<O>, A> point(A a) {
            return RecordCodecBuilder.point(a);
        }

        @Override
        public <R> App<RecordCodecBuilder.Mu<O>, R> applyAll(List<App<RecordCodecBuilder.Mu<O>, ?>> fields,
                Function<Object[], R> combine) {
            List<RecordCodecBuilder<O, ?>> parts = new ArrayList<>();
            for (App<RecordCodecBuilder.Mu<O>, ?> f : fields) parts.add((RecordCodecBuilder<O, ?>) f);
            MapCodec<R> decoder = new MapCodec<>() {
                public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                    Object[] values = new Object[parts.size()];
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> r = parts.get(i).decoder.decode(ops, input);
                        int index = i;
                        r.ifSuccess(v -> values[index] = v).ifError(e -> errors.add(e.message()));
                    }
                    // Any failed field makes the whole decode an error with the messages joined
                    // and no partial value, whereas a DataFixerUpper DataResult error can carry a
                    // partial result.
                    if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors));
                    return DataResult.success(combine.apply(values));
                }

                public <T> RecordBuilder<T> encode(R input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                    throw new UnsupportedOperationException();
                }
            };
            MapCodec<O> encoder = new MapCodec<>() {
                public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                    throw new UnsupportedOperationException();
                }

                public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                    for (RecordCodecBuilder<O, ?> part : parts) prefix = part.encoder.encode(input, ops, prefix);
                    return prefix;
                }
            };
            return new RecordCodecBuilder<>(o -> { throw new UnsupportedOperationException(); }, decoder, encoder);
        }
    }
}
