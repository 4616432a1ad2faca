// Stand-in for Iron's Spells' spell classes: one spell built from a row of SpellRegistry's table.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.capabilities.magic.SummonedEntitiesCastData;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;
import io.redspace.ironsspellbooks.entity.mobs.SummonedMinion;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TableSpell extends AbstractSpell {
    /** What a cast does. TARGET, HEAL_TARGET and DRAIN need a target in view to be cast. */
    public enum Effect { BOLT, AREA, TARGET, DRAIN, HEAL, HEAL_TARGET, SUMMON, MOVE, WARD, UTILITY }

    public static final double RANGE = 16;
    private static final double VIEW_COS = 0.85;   // ~32 degrees around the look direction

    private final ResourceLocation id;
    private final SchoolType school;
    private final CastType castType;
    private final Effect effect;
    private final String summonType;

    /** Parses one row of SpellRegistry's table (see there for the columns). */
    public TableSpell(String row) {
        String[] f = row.trim().split("\\s+");
        id = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", f[0]);
        school = SchoolRegistry.getSchool(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", f[1]));
        castType = CastType.valueOf(f[2]);
        minLevel = Integer.parseInt(f[3]);
        maxLevel = Integer.parseInt(f[4]);
        minRarity = Integer.parseInt(f[5]);
        baseManaCost = Integer.parseInt(f[6]);
        manaCostPerLevel = Integer.parseInt(f[7]);
        baseSpellPower = Integer.parseInt(f[8]);
        spellPowerPerLevel = Integer.parseInt(f[9]);
        castTime = Integer.parseInt(f[10]);
        cooldownSeconds = Integer.parseInt(f[11]);
        effect = Effect.valueOf(f[12]);
        summonType = f.length > 13 ? f[13] : null;
        if (summonType != null) SummonedMinion.type(summonType);   // registers the entity type
    }

    @Override public ResourceLocation getSpellResource() { return id; }
    @Override public SchoolType getSchoolType() { return school; }
    @Override public CastType getCastType() { return castType; }
    public Effect getEffect() { return effect; }

    private boolean needsTarget() { return effect == Effect.TARGET || effect == Effect.DRAIN || effect == Effect.HEAL_TARGET; }

    /** Unscaled amount for counts and distances. */
    private int rawAmount(int level) { return baseSpellPower + spellPowerPerLevel * (level - 1); }

    @Override
    public ICastDataSerializable getEmptyCastData() {
        return effect == Effect.SUMMON ? new SummonedEntitiesCastData() : null;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int level, LivingEntity caster) {
        String amount = String.format("%.1f", getSpellPower(level, caster));
        return switch (effect) {
            case BOLT, AREA, TARGET, DRAIN -> List.of(Component.literal("Damage: " + amount));
            case HEAL, HEAL_TARGET -> List.of(Component.literal("Healing: " + amount));
            case WARD -> List.of(Component.literal("Absorption: " + amount));
            case SUMMON -> List.of(Component.literal("Summons: " + rawAmount(level)));
            case MOVE -> List.of(Component.literal("Distance: " + rawAmount(level) + " blocks"));
            case UTILITY -> List.of();
        };
    }

    /** Targeted spells lock on to the nearest fitting entity in view, stored as TargetEntityCastData. */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData magicData) {
        if (!needsTarget()) return true;
        LivingEntity target = findTarget(entity, effect == Effect.HEAL_TARGET);
        if (target == null) {
            if (entity instanceof ServerPlayer sp) sp.displayClientMessage(Component.literal("No target found"), true);
            return false;
        }
        magicData.setAdditionalCastData(new TargetEntityCastData(target));
        return true;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        float power = getSpellPower(spellLevel, caster);
        switch (effect) {
            // A bolt hits the nearest target in view at once; no projectile entity is spawned,
            // unlike Iron's Spells' bolt spells, which fire one that must travel and connect.
            case BOLT -> hurt(findTarget(caster, false), caster, power);
            case AREA -> {
                double radius = 3 + spellLevel * 0.5;
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(radius),
                        e -> e != caster && e.isAlive() && !isAlly(caster, e) && e.distanceToSqr(caster) <= radius * radius)) {
                    hurt(e, caster, power);
                }
            }
            case TARGET -> hurt(lockedTarget(caster, magicData, false), caster, power);
            case DRAIN -> {
                LivingEntity target = lockedTarget(caster, magicData, false);
                if (hurt(target, caster, power)) caster.heal(power * 0.5f);
            }
            case HEAL -> caster.heal(power);
            case HEAL_TARGET -> {
                LivingEntity target = lockedTarget(caster, magicData, true);
                if (target != null) target.heal(power);
            }
            case WARD -> {
                // Absorption effect sized to the power (4 hearts of cap per amplifier step), then filled.
                caster.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 20 * (20 + 5 * spellLevel),
                        Math.max(0, (int) Math.ceil(power / 4) - 1)));
                caster.setAbsorptionAmount(Math.max(caster.getAbsorptionAmount(), power));
            }
            case SUMMON -> summon(level, spellLevel, caster, magicData);
            case MOVE -> move(level, caster, rawAmount(spellLevel));
            // Utility spells have an empty cast here, so casting one spends mana and cooldown but
            // changes nothing, unlike Iron's Spells' own utility spells, which each carry out
            // their effect.
            case UTILITY -> { }
        }
    }

    private void summon(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        SummonedEntitiesCastData data = magicData.getAdditionalCastData() instanceof SummonedEntitiesCastData d ? d : null;
        int count = Math.max(1, rawAmount(spellLevel));
        float damage = (float) ((2 + spellLevel) * attribute(caster, AttributeRegistry.SUMMON_DAMAGE));
        for (int i = 0; i < count; i++) {
            SummonedMinion minion = new SummonedMinion(SummonedMinion.type(summonType), level);
            double angle = 2 * Math.PI * i / count;
            minion.moveTo(caster.getX() + 2 * Math.cos(angle), caster.getY(), caster.getZ() + 2 * Math.sin(angle),
                    caster.getYRot(), 0);
            minion.setSummoner(caster);
            minion.setAttackDamage(damage);
            minion.setLifeTicks(20 * (60 + 20 * spellLevel));
            level.addFreshEntity(minion);
            if (data != null) data.add(minion.getUUID());
        }
    }

    /** Moves the caster along its horizontal look, stopping before the first solid block. */
    private static void move(Level level, LivingEntity caster, double distance) {
        Vec3 look = caster.getViewVector(1.0f);
        Vec3 dir = new Vec3(look.x, 0, look.z);
        if (dir.lengthSqr() < 1.0e-6) return;
        dir = dir.normalize();
        Vec3 pos = caster.position();
        for (double d = 0.5; d <= distance; d += 0.5) {
            Vec3 next = caster.position().add(dir.scale(d));
            BlockPos feet = BlockPos.containing(next.x, next.y, next.z);
            if (!level.getBlockState(feet).isAir() || !level.getBlockState(feet.above()).isAir()) break;
            pos = next;
        }
        caster.teleportTo(pos.x, pos.y, pos.z);
    }

    /** Damage of the spell's school type (irons_spellbooks:fire_magic, ...), caused by the caster. */
    private boolean hurt(LivingEntity target, LivingEntity caster, float amount) {
        if (target == null || amount <= 0) return false;
        DamageSource source = caster.damageSources().source(ResourceKey.create(Registries.DAMAGE_TYPE,
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", school.getId().getPath() + "_magic")), caster, caster);
        return target.hurt(source, amount);
    }

    private LivingEntity lockedTarget(LivingEntity caster, MagicData magicData, boolean allies) {
        if (magicData.getAdditionalCastData() instanceof TargetEntityCastData t && t.getTarget() != null) return t.getTarget();
        return findTarget(caster, allies);
    }

    /** Nearest living entity within RANGE inside the caster's view; the caster's own summons only when allies count. */
    public static LivingEntity findTarget(LivingEntity caster, boolean allowAllies) {
        Vec3 eye = caster.getEyePosition();
        Vec3 look = caster.getViewVector(1.0f).normalize();
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : caster.level().getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(RANGE),
                e -> e != caster && e.isAlive())) {
            if (!allowAllies && isAlly(caster, e)) continue;
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            double dist = to.length();
            if (dist > RANGE || dist < 1.0e-6 || to.scale(1 / dist).dot(look) < VIEW_COS) continue;
            if (dist < bestDist) {
                bestDist = dist;
                best = e;
            }
        }
        return best;
    }

    private static boolean isAlly(LivingEntity caster, LivingEntity e) {
        return e instanceof IMagicSummon s && s.getSummoner() == caster;
    }
}
