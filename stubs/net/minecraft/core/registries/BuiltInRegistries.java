// Stand-in for Minecraft 1.21.1's BuiltInRegistries: the static registries, listed in REGISTRY in firing order.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));
    // Vanilla order (blocks before items); NeoForge's registries follow.
    public static final Registry<SoundEvent> SOUND_EVENT = registerStandIn(Registries.SOUND_EVENT);
    public static final Registry<MobEffect> MOB_EFFECT = registerStandIn(Registries.MOB_EFFECT);
    /**
     * A plain registry, so an unknown id gives null here, while the game's block and item
     * registries default to air and its entity type registry defaults to pig.
     */
    public static final Registry<Block> BLOCK = registerStandIn(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registerStandIn(Registries.ENTITY_TYPE);
    public static final Registry<Item> ITEM = registerStandIn(Registries.ITEM);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registerStandIn(Registries.PARTICLE_TYPE);
    public static final Registry<MenuType<?>> MENU = registerStandIn(Registries.MENU);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = registerStandIn(Registries.RECIPE_TYPE);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = registerStandIn(Registries.RECIPE_SERIALIZER);
    public static final Registry<Attribute> ATTRIBUTE = registerStandIn(Registries.ATTRIBUTE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registerStandIn(Registries.CREATIVE_MODE_TAB);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registerStandIn(Registries.DATA_COMPONENT_TYPE);

    static {
        NeoForgeRegistries.bootstrap();
    }

    /** Stand-in: makes an empty registry and lists it in REGISTRY (also used by NeoForge's registries). */
    public static <T> Registry<T> registerStandIn(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new MappedRegistry<>(key);
        REGISTRY.register(key.location(), registry);
        return registry;
    }

    /** Stand-in: the registry with that key, or null. */
    @SuppressWarnings("unchecked")

    /** Stand-in of Bootstrap.bootStrap: the vanilla blocks, items, entity types and recipe serializers register (their class init). */
    public static void bootStrap() {
        // Loading these classes runs their static registration; unlike the game's Bootstrap,
        // nothing is frozen afterwards, so registries stay open to register calls.
        java.util.Objects.requireNonNull(net.minecraft.world.level.block.Blocks.AIR);
        java.util.Objects.requireNonNull(net.minecraft.world.item.Items.AIR);
        java.util.Objects.requireNonNull(EntityType.PLAYER);
        java.util.Objects.requireNonNull(RecipeSerializer.SHAPED_RECIPE);
    }
}
