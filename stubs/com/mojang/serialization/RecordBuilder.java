// Stand-in for DataFixerUpper's RecordBuilder: collects map entries (and errors) while encoding a record.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects a record's entries while encoding; this stub has no lifecycle, mapError, withErrorsFrom
 * or DataResult-key add, all of which DataFixerUpper's RecordBuilder offers.
 */
public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(T key, T value);

    RecordBuilder<T> add(T key, DataResult<T> value);

    default RecordBuilder<T> add(String key, T value) {
        return add(ops().createString(key), value);
    }

    default RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(ops().createString(key), value);
    }

    default <E> RecordBuilder<T> add(String key, E input, Encoder<E> encoder) {
        return add(key, encoder.encodeStart(ops(), input));
    }

    DataResult<T> build(T prefix);

    default DataResult<T> build(DataResult<T> prefix) {
        return prefix.flatMap(this::build);
    }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<T, T> entries = new LinkedHashMap<>();
        private final List<String> errors = new ArrayList<>();

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        public DynamicOps<T> ops() { return ops; }

        public RecordBuilder<T> add(T key, T value) {
            entries.put(key, value);
            return this;
        }

        public RecordBuilder<T> add(T key, DataResult<T> value) {
            value.ifSuccess(v -> entries.put(key, v)).ifError(e -> errors.add(e.message()));
            return this;
        }

        public DataResult<T> build(T prefix) {
            DataResult<T> merged = ops.mergeToMap(prefix, entries);
            if (errors.isEmpty()) return merged;
            String message = String.join("; ", errors);
            return DataResult.error(() -> message, merged.result().orElse(null));
        }
    }
}
