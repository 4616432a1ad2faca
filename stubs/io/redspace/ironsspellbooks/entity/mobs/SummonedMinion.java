// Stand-in for Iron's Spells' summoned mobs (polar bear, swords, zombies): one small mob class for all.
package io.redspace.ironsspellbooks.entity.mobs;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class SummonedMinion extends Mob implements IMagicSummon {
    private static final Map<String, EntityType<SummonedMinion>> TYPES = new HashMap<>();
    private static final double AGGRO_RANGE = 8;

    private LivingEntity summoner;
    private float attackDamage = 2;
    private int lifeTicks = 1200;
    private int age;
    private int attackCooldown;

    public SummonedMinion(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** The entity type irons_spellbooks:<name>, registered into BuiltInRegistries.ENTITY_TYPE on first use. */
    public static EntityType<SummonedMinion> type(String name) {
        return TYPES.computeIfAbsent(name, n -> {
            EntityType<SummonedMinion> type = new EntityType<>(SummonedMinion::new, MobCategory.CREATURE, 0.9f, 1.4f, false);
            return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("irons_spellbooks", n), type);
        });
    }

    @Override
    public LivingEntity getSummoner() { return summoner; }

    public void setSummoner(LivingEntity summoner) { this.summoner = summoner; }
    public void setAttackDamage(float damage) { this.attackDamage = damage; }
    public void setLifeTicks(int ticks) { this.lifeTicks = ticks; }

    /** Attacks the nearest enemy (not an ally of its summoner) once a second; vanishes when its time is up. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || !isAlive()) return;
        if (++age > lifeTicks) {
            discard();
            return;
        }
        if (attackCooldown > 0) {
            attackCooldown--;
            return;
        }
        LivingEntity best = null;
        double bestDist = AGGRO_RANGE * AGGRO_RANGE;
        // Enemies are picked from a box around the mob and struck straight away with hurt, with no
        // pathfinding, swinging or melee range, whereas Iron's Spells' summoned mobs move and
        // attack through their AI goals.
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(AGGRO_RANGE),
                e -> e != this && e.isAlive() && e instanceof Enemy && !isAlliedHelper(e))) {
            double d = distanceToSqr(e);
            if (d <= bestDist) {
                bestDist = d;
                best = e;
            }
        }
        if (best != null) {
            best.hurt(damageSources().mobAttack(this), attackDamage);
            attackCooldown = 20;
        }
    }
}
