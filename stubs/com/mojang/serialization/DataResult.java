// Stand-in for DataFixerUpper's DataResult: a success value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Unlike DataFixerUpper's, neither Success nor Error carries a Lifecycle, so there is no
 * lifecycle, setLifecycle or promotePartial here.
 */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message, Optional.empty());
    }

    static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new Error<>(message, Optional.ofNullable(partialResult));
    }

    Optional<R> result();

    Optional<Error<R>> error();

    Optional<R> resultOrPartial(Consumer<String> onError);

    default Optional<R> resultOrPartial() {
        return resultOrPartial(s -> { });
    }

    <T> DataResult<T> map(Function<? super R, ? extends T> function);

    <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function);

    DataResult<R> mapError(UnaryOperator<String> function);

    boolean isSuccess();

    default DataResult<R> ifSuccess(Consumer<? super R> action) {
        result().ifPresent(action);
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> action) {
        error().ifPresent(action);
        return this;
    }

    <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E;

    default R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    record Success<R>(R value) implements DataResult<R> {
        public Optional<R> result() { return Optional.of(value); }
        public Optional<Error<R>> error() { return Optional.empty(); }
        public Optional<R> resultOrPartial(Consumer<String> onError) { return Optional.of(value); }
        public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return new Success<>(f.apply(value)); }
        public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) { return f.apply(value); }
        public DataResult<R> mapError(UnaryOperator<String> f) { return this; }
        public boolean isSuccess() { return true; }
        public <E extends Throwable> R getOrThrow(Function<String, E> e) { return value; }
        public String toString() { return "DataResult.Success[" + value + "]"; }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        public Optional<R> result() { return Optional.empty(); }
        public Optional<Error<R>> error() { return Optional.of(this); }
        public Optional<R> resultOrPartial(Consumer<String> onError) {
            onError.accept(message());
            return partialValue;
        }
        public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
            return new Error<>(messageSupplier, partialValue.map(f));
        }
        public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) {
            if (partialValue.isEmpty()) return new Error<>(messageSupplier, Optional.empty());
            DataResult<R2> next = f.apply(partialValue.get());
            // The first message is built at once here, when flatMap runs. DataFixerUpper joins
            // both messages only when the message is asked for.
            String first = message();
            return next instanceof Error<R2> e
                    ? new Error<>(() -> first + "; " + e.message(), e.partialValue)
                    : new Error<>(messageSupplier, next.result());
        }
        public DataResult<R> mapError(UnaryOperator<String> f) { return new Error<>(() -> f.apply(message()), partialValue); }
        public boolean isSuccess() { return false; }
        public <E extends Throwable> R getOrThrow(Function<String, E> e) throws E { throw e.apply(message()); }
        public String toString() { return "DataResult.Error['" + message() + "']"; }
    }
}
