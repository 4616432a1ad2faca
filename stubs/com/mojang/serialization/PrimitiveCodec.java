// Stand-in for DataFixerUpper's PrimitiveCodec: a codec for one primitive value of a DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/**
 * Encodes without calling ops.mergeToPrimitive, unlike DataFixerUpper, so an overriding merge is
 * skipped.
 */
public interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);

    <T> T write(DynamicOps<T> ops, A value);

    @Override
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(r -> Pair.of(r, ops.empty()));
    }

    @Override
    default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        T value = write(ops, input);
        if (prefix.equals(ops.empty())) return DataResult.success(value);
        return DataResult.error(() -> "Cannot add a primitive to a non-empty value: " + prefix);
    }
}
