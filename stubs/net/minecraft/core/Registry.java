// Stand-in for Minecraft 1.21.1's Registry: id <-> value, holders and tag contents.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * In the game, the static register helpers go through a writable registry that refuses new entries
 * once frozen. Here they call the instance register method, which this stub adds for any caller,
 * and bindTag sets tag contents directly.
 */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation id);

    T get(ResourceKey<T> key);

    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(T value);

    T byId(int id);

    int size();

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    Holder<T> wrapAsHolder(T value);

    Stream<TagKey<T>> getTagNames();

    /** Stand-in: adds an entry (in order) and returns its holder. */
    Holder.Reference<T> register(ResourceLocation id, T value);

    /** Stand-in: sets the contents of a tag. */
    void bindTag(TagKey<T> tag, Collection<T> values);

    /** Stand-in: whether a value is in a tag. */
    boolean isInTag(TagKey<T> tag, T value);

    default T getOrThrow(ResourceKey<T> key) {
        T v = get(key);
        if (v == null) throw new IllegalStateException("Missing key in " + key() + ": " + key);
        return v;
    }

    default boolean containsKey(ResourceLocation id) { return get(id) != null; }

    default boolean containsKey(ResourceKey<T> key) { return get(key) != null; }

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }

    default Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(id -> {
            T v = get(id);
            return v != null ? DataResult.success(v) : DataResult.error(() -> "Unknown registry key in " + key() + ": " + id);
        }, v -> {
            ResourceLocation id = getKey(v);
            return id != null ? DataResult.success(id) : DataResult.error(() -> "Unknown registry element in " + key() + ": " + v);
        });
    }

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key.location(), value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.register(key.location(), value);
    }
}
