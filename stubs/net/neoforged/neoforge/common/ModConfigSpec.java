// Stand-in for NeoForge 21.1's ModConfigSpec: only what the mod calls. Values start at their
// defaults; load reads a TOML file with night-config (keys by their push/pop paths), and save
// writes every value back to it.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    @Override
    public void load(Path file) {
        this.file = file;
        // A missing file leaves every value at its default and is not created, and values that
        // fail their check are not written back. NeoForge's loader writes a file filled with
        // defaults and saves corrected values.
        if (!Files.isRegularFile(file)) {
            return;
        }
        Config config;
        try (Reader reader = Files.newBufferedReader(file)) {
            config = new TomlParser().parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            if (raw != null) {
                value.accept(raw);
            }
        }
    }

    /** Writes every value to the file this spec was loaded from. */
    public void save() {
        if (file == null) {
            return;
        }
        Config config = TomlFormat.newConfig();
        values.forEach(v -> config.set(v.path, v.get()));
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(config, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... lines) {
            // Comments are dropped here, so save writes none. NeoForge keeps them and writes them
            // above each entry.
            return this;
        }

        public Builder push(String name) {
            path.addAll(List.of(name.split("\\.")));
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> pathOf(String name) {
            List<String> full = new ArrayList<>(path);
            full.addAll(List.of(name.split("\\.")));
            return full;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> validator) {
            // newElement is ignored here. NeoForge uses it when a new list entry is added through
            // its config screen.
            return add(new ConfigValue<List<? extends T>>(pathOf(name), defaultValue,
                    raw -> Builder.<T>listOf(raw, validator, false)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> validator) {
            return add(new ConfigValue<List<? extends T>>(pathOf(name), defaultValue,
                    raw -> Builder.<T>listOf(raw, validator, true)));
        }

        @SuppressWarnings("unchecked")
        private static <T> List<? extends T> listOf(Object raw, Predicate<Object> validator, boolean allowEmpty) {
            if (!(raw instanceof List<?> list) || (!allowEmpty && list.isEmpty()) || !list.stream().allMatch(validator)) {
                return null;
            }
            return List.copyOf((List<T>) list);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        /** A value the file gives that fails its type or range keeps the default, as NeoForge corrects it. */
        void accept(Object raw) {
            T read = reader.apply(raw);
            value = read != null ? read : defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            // Before load, this gives the default. NeoForge throws instead when a value is read
            // before its config is loaded.
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public void save() {
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Number n && n.longValue() >= min
                    && n.longValue() <= max ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min
                    && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
