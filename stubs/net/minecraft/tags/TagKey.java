// Stand-in for Minecraft 1.21.1's TagKey: a named tag of one registry (contents live in the Registry).
package net.minecraft.tags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        // Keys are cached in a map that never releases them, while Minecraft interns tag keys
        // weakly.
        return (TagKey<T>) VALUES.computeIfAbsent(registry.location() + " / " + location, k -> new TagKey<>(registry, location));
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) { return registry == registryKey; }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
