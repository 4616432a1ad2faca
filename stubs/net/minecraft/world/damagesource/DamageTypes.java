// Stand-in for Minecraft 1.21.1's DamageTypes: only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = create("in_fire");
    ResourceKey<DamageType> CAMPFIRE = create("campfire");
    ResourceKey<DamageType> LIGHTNING_BOLT = create("lightning_bolt");
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> LAVA = create("lava");
    ResourceKey<DamageType> HOT_FLOOR = create("hot_floor");
    ResourceKey<DamageType> IN_WALL = create("in_wall");
    ResourceKey<DamageType> CRAMMING = create("cramming");
    ResourceKey<DamageType> DROWN = create("drown");
    ResourceKey<DamageType> STARVE = create("starve");
    ResourceKey<DamageType> CACTUS = create("cactus");
    ResourceKey<DamageType> FALL = create("fall");
    ResourceKey<DamageType> FLY_INTO_WALL = create("fly_into_wall");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = create("out_of_world");
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> MAGIC = create("magic");
    ResourceKey<DamageType> WITHER = create("wither");
    ResourceKey<DamageType> DRAGON_BREATH = create("dragon_breath");
    ResourceKey<DamageType> FREEZE = create("freeze");
    ResourceKey<DamageType> FALLING_BLOCK = create("falling_block");
    ResourceKey<DamageType> STING = create("sting");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = create("mob_attack_no_aggro");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> ARROW = create("arrow");
    ResourceKey<DamageType> TRIDENT = create("trident");
    ResourceKey<DamageType> MOB_PROJECTILE = create("mob_projectile");
    ResourceKey<DamageType> FIREWORKS = create("fireworks");
    ResourceKey<DamageType> FIREBALL = create("fireball");
    ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = create("unattributed_fireball");
    ResourceKey<DamageType> WITHER_SKULL = create("wither_skull");
    ResourceKey<DamageType> THROWN = create("thrown");
    ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic");
    ResourceKey<DamageType> THORNS = create("thorns");
    ResourceKey<DamageType> EXPLOSION = create("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = create("player_explosion");
    ResourceKey<DamageType> SONIC_BOOM = create("sonic_boom");
    ResourceKey<DamageType> OUTSIDE_BORDER = create("outside_border");
    ResourceKey<DamageType> GENERIC_KILL = create("generic_kill");
    // Iron's Spells' school damage types (irons_spellbooks:fire_magic, ...), loaded from its data pack.
    List<ResourceKey<DamageType>> IRONS_MAGIC = java.util.stream.Stream.of("fire", "ice", "lightning", "holy", "ender",
            "blood", "evocation", "nature", "eldritch").map(s -> ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", s + "_magic"))).toList();

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    // Stand-in for the data-driven bootstrap: fills a damage type registry once, and binds the vanilla tags used.
    static void bootstrap(Registry<DamageType> registry) {
        if (registry.containsKey(GENERIC)) return;
        for (ResourceKey<DamageType> key : List.of(IN_FIRE, CAMPFIRE, LIGHTNING_BOLT, ON_FIRE, LAVA, HOT_FLOOR, IN_WALL,
                CRAMMING, DROWN, STARVE, CACTUS, FALL, FLY_INTO_WALL, FELL_OUT_OF_WORLD, GENERIC, MAGIC, WITHER,
                DRAGON_BREATH, FREEZE, FALLING_BLOCK, STING, MOB_ATTACK, MOB_ATTACK_NO_AGGRO, PLAYER_ATTACK, ARROW,
                TRIDENT, MOB_PROJECTILE, FIREWORKS, FIREBALL, UNATTRIBUTED_FIREBALL, WITHER_SKULL, THROWN,
                INDIRECT_MAGIC, THORNS, EXPLOSION, PLAYER_EXPLOSION, SONIC_BOOM, OUTSIDE_BORDER, GENERIC_KILL)) {
            String p = key.location().getPath();
            float exhaustion = key == STARVE || key == FELL_OUT_OF_WORLD || key == GENERIC_KILL || key == ON_FIRE
                    || key == DROWN || key == FALL || key == FLY_INTO_WALL || key == WITHER || key == FREEZE ? 0.0F : 0.1F;
            // msgId is the key's path (in_fire, player_attack), and only out_of_world is renamed.
            // Most of Minecraft's msgIds differ (inFire, player, mob), so death message keys built
            // from them differ too.
            registry.register(key.location(), new DamageType(p.equals("out_of_world") ? "outOfWorld" : p, exhaustion));
        }
        for (ResourceKey<DamageType> key : IRONS_MAGIC) registry.register(key.location(), new DamageType(key.location().getPath(), 0.0F));
        // IS_DROWNING, IS_LIGHTNING and WITCH_RESISTANT_TO are never bound here, while Minecraft
        // puts drown in IS_DROWNING and lightning_bolt in IS_LIGHTNING.
        bind(registry, DamageTypeTags.IS_FIRE, IN_FIRE, CAMPFIRE, ON_FIRE, LAVA, HOT_FLOOR, FIREBALL, UNATTRIBUTED_FIREBALL);
        bind(registry, DamageTypeTags.IS_FREEZING, FREEZE);
        bind(registry, DamageTypeTags.IS_PROJECTILE, ARROW, TRIDENT, MOB_PROJECTILE, FIREWORKS, FIREBALL,
                UNATTRIBUTED_FIREBALL, WITHER_SKULL, THROWN);
        bind(registry, DamageTypeTags.IS_FALL, FALL);
        bind(registry, DamageTypeTags.IS_EXPLOSION, EXPLOSION, PLAYER_EXPLOSION, FIREWORKS);
        List<ResourceKey<DamageType>> unarmoured = new ArrayList<>(IRONS_MAGIC);
        unarmoured.addAll(List.of(ON_FIRE, IN_WALL, CRAMMING, DROWN, FLY_INTO_WALL, GENERIC, WITHER,
                DRAGON_BREATH, STARVE, FALL, MAGIC, INDIRECT_MAGIC, FELL_OUT_OF_WORLD, FREEZE, SONIC_BOOM, OUTSIDE_BORDER, GENERIC_KILL));
        bind(registry, DamageTypeTags.BYPASSES_ARMOR, unarmoured.toArray(ResourceKey[]::new));
        bind(registry, DamageTypeTags.BYPASSES_INVULNERABILITY, FELL_OUT_OF_WORLD, GENERIC_KILL);
    }

    @SafeVarargs
    private static void bind(Registry<DamageType> registry, TagKey<DamageType> tag, ResourceKey<DamageType>... keys) {
        List<DamageType> values = new ArrayList<>();
        for (ResourceKey<DamageType> k : keys) values.add(registry.get(k));
        registry.bindTag(tag, values);
    }
}
