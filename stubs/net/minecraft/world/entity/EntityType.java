// Stand-in for Minecraft 1.21.1's EntityType: only what the mod calls (no builder; a stand-in ctor registers by id).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Sizes go through EntityDimensions.scalable, so eye height is 0.85 of height (1.53 for the
     * player) instead of vanilla's per-type values such as the player's 1.62.
     */
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F, false);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, false);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, false);
    /**
     * Built as a plain Zombie here; vanilla gives zombified piglins their own class.
     */
    public static final EntityType<Zombie> ZOMBIFIED_PIGLIN = register("zombified_piglin", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, true);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F, false);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private String descriptionId;
    private Component description;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.dimensions = EntityDimensions.scalable(width, height);
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, MobCategory category,
                                                             float width, float height, boolean fireImmune) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id),
                new EntityType<>(factory, category, width, height, fireImmune));
    }

    public T create(Level level) { return factory == null ? null : factory.create(this, level); }
    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }
    public float getWidth() { return dimensions.width(); }
    public float getHeight() { return dimensions.height(); }
    public boolean fireImmune() { return fireImmune; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        if (description == null) {
            // Stand-in: vanilla's lang file is not on the classpath, so fall back to the id in words.
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            String path = id == null ? "?" : id.getPath();
            StringBuilder words = new StringBuilder();
            for (String w : path.split("_")) {
                if (words.length() > 0) words.append(' ');
                if (!w.isEmpty()) words.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
            description = Component.translatableWithFallback(getDescriptionId(), words.toString());
        }
        return description;
    }

    @Override
    public String toString() { return getDescriptionId(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
