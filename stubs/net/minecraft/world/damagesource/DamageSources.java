// Stand-in for Minecraft 1.21.1's DamageSources: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSources {
    // Used when the registry access has no damage type registry.
    private static final Registry<DamageType> FALLBACK = new MappedRegistry<>(Registries.DAMAGE_TYPE);
    public final Registry<DamageType> damageTypes;
    private final DamageSource magic, fall, flyIntoWall, fellOutOfWorld, onFire, inFire, starve,
            inWall, genericKill, outOfBorder, dragonBreath, lightningBolt, hotFloor;

    /**
     * A null registryAccess, or one whose lookup throws, falls back to one static registry shared
     * by every instance. Minecraft throws instead, and takes its damage types from data rather
     * than filling the registry itself as bootstrap does here.
     */
    public DamageSources(RegistryAccess registryAccess) {
        Registry<DamageType> reg;
        try {
            reg = registryAccess == null ? FALLBACK : registryAccess.registryOrThrow(Registries.DAMAGE_TYPE);
        } catch (RuntimeException e) {
            reg = FALLBACK;
        }
        this.damageTypes = reg;
        DamageTypes.bootstrap(reg);
        magic = source(DamageTypes.MAGIC);
        fall = source(DamageTypes.FALL);
        flyIntoWall = source(DamageTypes.FLY_INTO_WALL);
        fellOutOfWorld = source(DamageTypes.FELL_OUT_OF_WORLD);
        onFire = source(DamageTypes.ON_FIRE);
        inFire = source(DamageTypes.IN_FIRE);
        starve = source(DamageTypes.STARVE);
        inWall = source(DamageTypes.IN_WALL);
        genericKill = source(DamageTypes.GENERIC_KILL);
        outOfBorder = source(DamageTypes.OUTSIDE_BORDER);
        dragonBreath = source(DamageTypes.DRAGON_BREATH);
        lightningBolt = source(DamageTypes.LIGHTNING_BOLT);
        hotFloor = source(DamageTypes.HOT_FLOOR);
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(damageTypes.getHolderOrThrow(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(damageTypes.getHolderOrThrow(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.getHolderOrThrow(key), direct, causing);
    }

    public DamageSource magic() { return magic; }
    public DamageSource fall() { return fall; }
    public DamageSource flyIntoWall() { return flyIntoWall; }
    public DamageSource fellOutOfWorld() { return fellOutOfWorld; }
    public DamageSource onFire() { return onFire; }
    public DamageSource inFire() { return inFire; }
    public DamageSource starve() { return starve; }
    public DamageSource genericKill() { return genericKill; }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
}
