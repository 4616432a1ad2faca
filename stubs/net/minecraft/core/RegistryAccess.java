// Stand-in for Minecraft 1.21.1's RegistryAccess: the built-in registries plus the runtime (dynamic) ones.
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    Stream<RegistryEntry<?>> registries();

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /** Stand-in: the access every level and server hands out, over BuiltInRegistries and the dynamic registries. */
    static Frozen standIn() { return StandIn.ACCESS; }

    /** Over the given registries; the stand-in's dynamic registries are looked up after them. */
    @SuppressWarnings("unchecked")
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
            @Override
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> r = registries.get(key.location());
                if (r == null) r = StandIn.DYNAMIC.get(key);
                return Optional.ofNullable((Registry<E>) r);
            }

            @Override
            public Stream<RegistryEntry<?>> registries() {
                return Stream.<Registry<?>>concat(registries.stream(), StandIn.DYNAMIC.values().stream()).map(r -> RegistryEntry.of((Registry<Object>) r));
            }
        };
    }

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {
        @SuppressWarnings("unchecked")
        static <T> RegistryEntry<T> of(Registry<T> r) { return new RegistryEntry<>(r.key(), r); }
    }

    interface Frozen extends RegistryAccess {
    }

    final class ImmutableRegistryAccess implements Frozen {
        private final List<? extends Registry<?>> registries;

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) { this.registries = List.copyOf(registries); }

        @SuppressWarnings("unchecked")
        @Override
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            return registries.stream().filter(r -> r.key() == key).findFirst().map(r -> (Registry<E>) r);
        }

        @Override public Stream<RegistryEntry<?>> registries() { return registries.stream().map(RegistryEntry::of); }
    }

    /** Stand-in holder of the dynamic registries. */
    final class StandIn {
        static final Map<ResourceKey<?>, Registry<?>> DYNAMIC = new ConcurrentHashMap<>();
        static final Frozen ACCESS = fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);

        static {
            // Damage types, dimension types and structures start and stay empty here, and
            // enchantments come from the code bootstrap below, whereas the game fills its dynamic
            // registries from data packs when a world loads.
            for (ResourceKey<? extends Registry<?>> k : List.of(Registries.ENCHANTMENT, Registries.DAMAGE_TYPE,
                    Registries.DIMENSION_TYPE, Registries.STRUCTURE)) {
                DYNAMIC.put(k, new MappedRegistry<>((ResourceKey) k));
            }
            Registry<Enchantment> enchantments = (Registry<Enchantment>) DYNAMIC.get(Registries.ENCHANTMENT);
            Enchantments.bootstrap((key, enchantment) -> enchantments.register(key.location(), enchantment));
        }

        private StandIn() {}
    }
}
