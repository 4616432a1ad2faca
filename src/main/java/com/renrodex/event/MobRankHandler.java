package com.renrodex.event;

import com.renrodex.config.RankedConfig;
import com.renrodex.data.MobRankData;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Decides when a mob (including a spell-summoned one) should be ranked, what rank
 * it gets, scales its stats, and optionally shows the rank name.
 *
 * Any LivingEntity that reaches the configured tick age, is not a player and is not
 * excluded, is ranked. Summons and owned mobs inherit their owner's rank.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class MobRankHandler {

    // Stable modifier ids so we can re-apply (replace) safely without stacking.
    public static final ResourceLocation HEALTH_ID = ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "mob_rank_health");
    public static final ResourceLocation DAMAGE_ID = ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "mob_rank_damage");
    public static final ResourceLocation ARMOR_ID  = ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "mob_rank_armor");
    public static final ResourceLocation SPEED_ID  = ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "mob_rank_speed");

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();

        // Only on the logical server.
        if (entity.level().isClientSide()) return;

        // Ranks are rolled/applied once, at the configured tick age after spawn, so
        // summons have a chance to find their owner.
        if (entity.tickCount != RankedConfig.RANK_ASSIGN_DELAY.get()) return;
        if (!(entity instanceof LivingEntity living)) return;

        if (!shouldRank(living)) return;

        MobRankData data = living.getData(ModAttachments.MOB_RANK.get());
        // This stops a mob that already has a rank from being re-rolled when it reloads and its
        // tick count passes the delay a second time.
        if (data.isInitialised()) return;

        int rank;
        Integer summonerRank = summonerRank(living);
        if (summonerRank != null) {
            // Summons take their summoner's rank.
            rank = summonerRank;
        } else {
            rank = isBoss(living) ? bossRank(living.level()) : rollRank(living.level(), living.getRandom());
            // Boss and rolled ranks both get the structure bonus, capped at 5. For example, rank 4
            // plus a bonus of 2 gives 5.
            rank = Math.min(MobRankData.MAX_RANK, rank + structureBonus(living));
        }

        data.setRank(rank);
        applyRank(living, rank);
        recordSummonSlot(living, data);
    }

    private static boolean shouldRank(LivingEntity entity) {
        // Players are never ranked.
        if (entity instanceof Player) return false;

        // Explicit exclusions (even if it would otherwise qualify).
        ResourceLocation typeId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        String typeString = typeId.toString();
        for (String excluded : RankedConfig.RANK_EXCLUDED_ENTITIES.get()) {
            if (typeString.equals(excluded)) return false;
        }

        // Spell-summoned entities always get ranked.
        if (entity instanceof IMagicSummon) return true;

        if (!RankedConfig.RANK_ONLY_HOSTILES.get()) return true;
        return entity instanceof Enemy;
    }

    /**
     * Binds a freshly-ranked spell summon to the summon slot its player-summoner has
     * reserved as pending.
     */
    private static void recordSummonSlot(LivingEntity mob, MobRankData data) {
        if (!(mob instanceof IMagicSummon summon)) return;
        // Only summons whose summoner is a player can take up a summon slot.
        if (!(summon.getSummoner() instanceof Player player)) return;

        PlayerProgressionData progression = player.getData(ModAttachments.PROGRESSION.get());
        int slot = progression.getPendingSummonSlot();
        if (slot < 0) return;

        // Only trust the reservation if this tick is close to when it was made; a
        // stale reservation must not bind to an unrelated summon later.
        long age = mob.level().getGameTime() - progression.getPendingSummonTick();
        // The window is 100 ticks after the reservation was made. A negative age means the
        // reservation's tick is later than the current game time, so it is ignored.
        if (age < 0 || age > 100) return;

        data.setSummonSlot(slot);
    }

    /**
     * Returns the summoner's rank if this mob is a summon/owned mob, else null.
     * Covers: Iron's IMagicSummon entities, vanilla ownership (OwnableEntity /
     * TamableAnimal), and configured summon types.
     */
    private static Integer summonerRank(LivingEntity mob) {
        // Iron's summons: use the summoner only, never vanilla ownership.
        if (mob instanceof IMagicSummon summon) {
            Entity summoner = summon.getSummoner();
            // A summon whose summoner is missing or is not a player returns null, and so falls
            // through to the dimension roll.
            return summoner instanceof Player p
                    ? p.getData(ModAttachments.PROGRESSION.get()).getRank()
                    : null;
        }

        Entity owner = null;
        if (mob instanceof OwnableEntity ownable) {
            owner = ownable.getOwner();
        } else if (mob instanceof TamableAnimal tamable) {
            owner = tamable.getOwner();
        }
        if (owner instanceof Player p) {
            return p.getData(ModAttachments.PROGRESSION.get()).getRank();
        }

        // Configured summon types with no owner link: adopt the rank of the nearest
        // player within the configured radius.
        if (isSummonType(mob)) {
            // This runs only after no player owner was found. The nearest player in the radius is
            // chosen, whoever summoned the mob.
            Player nearest = mob.level().getNearestPlayer(mob, RankedConfig.SUMMON_OWNER_RADIUS.get());
            if (nearest != null) {
                return nearest.getData(ModAttachments.PROGRESSION.get()).getRank();
            }
        }
        return null;
    }

    private static boolean isSummonType(LivingEntity mob) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        if (key == null) return false;
        String id = key.toString();
        for (String listed : RankedConfig.SUMMON_ENTITY_TYPES.get()) {
            if (id.equals(listed)) return true;
        }
        return false;
    }

    /** The three dimension knobs that drive a rank roll. */
    private record DimensionRanks(int min, int max, double lowChance) {}

    private static DimensionRanks ranksFor(Level level) {
        String dim = level.dimension().location().toString();
        if (dim.equals("minecraft:the_nether")) {
            return new DimensionRanks(RankedConfig.NETHER_MIN.get(), RankedConfig.NETHER_MAX.get(), RankedConfig.NETHER_LOW_CHANCE.get());
        } else if (dim.equals("minecraft:the_end")) {
            return new DimensionRanks(RankedConfig.END_MIN.get(), RankedConfig.END_MAX.get(), RankedConfig.END_LOW_CHANCE.get());
        } else if (dim.equals("minecraft:overworld")) {
            return new DimensionRanks(RankedConfig.OVERWORLD_MIN.get(), RankedConfig.OVERWORLD_MAX.get(), RankedConfig.OVERWORLD_LOW_CHANCE.get());
        }
        // Modded/unknown dimension: use the default band.
        return new DimensionRanks(RankedConfig.DEFAULT_MIN.get(), RankedConfig.DEFAULT_MAX.get(), RankedConfig.DEFAULT_LOW_CHANCE.get());
    }

    /** Rolls a rank for the given level's dimension. */
    public static int rollDimensionRank(Level level, RandomSource random) {
        return rollRank(level, random);
    }

    private static int rollRank(Level level, RandomSource random) {
        DimensionRanks dr = ranksFor(level);
        int min = dr.min();
        int max = dr.max();
        // When max is not above min, min is returned, which also keeps the bound passed to nextInt
        // positive.
        if (max <= min) return min;
        // A flat lowChance of rolling the low end itself; otherwise uniform over the
        // remaining range.
        if (random.nextDouble() < dr.lowChance()) return min;
        // With lowChance 0.25, min 1 and max 4, a quarter of rolls return 1 and the rest spread
        // evenly over 2, 3 and 4, because nextInt(3) gives 0 to 2 and the base is min + 1.
        return min + 1 + random.nextInt(max - min);
    }

    private static int bossRank(Level level) {
        // Bosses skip the low end: start from this dimension's rank ceiling and add the
        // configured boss bonus.
        int ceiling = ranksFor(level).max();
        // For example, an overworld maximum of 3 with a boss bonus of 1 gives 4. The result never
        // goes above 5.
        return Math.min(MobRankData.MAX_RANK, ceiling + RankedConfig.BOSS_RANK_BONUS.get());
    }

    private static boolean isBoss(LivingEntity mob) {
        if (!RankedConfig.BOSS_RANK_BONUS_ENABLED.get()) return false;
        CompoundTag persistent = mob.getPersistentData();
        for (String key : RankedConfig.BOSS_MARKER_KEYS.get()) {
            // Blank or null keys are skipped so that an empty config entry never matches.
            if (key != null && !key.isBlank() && persistent.contains(key)) return true;
        }
        return false;
    }

    private static int structureBonus(LivingEntity mob) {
        if (!(mob.level() instanceof ServerLevel server)) return 0;
        int bonus = RankedConfig.STRUCTURE_RANK_BONUS.get();
        if (bonus <= 0) return 0;

        Map<Structure, LongSet> structures = server.structureManager().getAllStructuresAt(mob.blockPosition());
        if (structures.isEmpty()) return 0;
        // With the all-structures option on, any structure at this position counts, even if it is
        // not in the list.
        if (RankedConfig.STRUCTURE_BONUS_ALL.get()) return bonus;

        Registry<Structure> registry = server.registryAccess().registryOrThrow(Registries.STRUCTURE);
        List<? extends String> listed = RankedConfig.STRUCTURE_RANK_LIST.get();
        for (Structure structure : structures.keySet()) {
            ResourceLocation key = registry.getKey(structure);
            if (key != null && listed.stream().anyMatch(key.toString()::matches)) return bonus;
        }
        return 0;
    }

    /** Applies rank-scaled attributes and (if enabled) the rank name. Idempotent. */
    public static void applyRank(LivingEntity mob, int rank) {
        // Rank 0 or below is Rank "None": zero amounts take off the scaling and the name tag that
        // an earlier rank (forceRank lowering a mob to 0) left, so the mob is vanilla-strength.
        boolean ranked = rank > 0;
        double healthMult = ranked ? fromTable(RankedConfig.MOB_HEALTH_BY_RANK.get(), rank, RankedConfig.MOB_HEALTH_PER_RANK.get()) : 0.0;
        double damageMult = ranked ? fromTable(RankedConfig.MOB_DAMAGE_BY_RANK.get(), rank, RankedConfig.MOB_DAMAGE_PER_RANK.get()) : 0.0;
        double armorFlat = Math.max(0, rank) * RankedConfig.MOB_ARMOR_PER_RANK.get();
        // With ADD_MULTIPLIED_BASE, a value of rank 2 times 0.05 makes 0.1, which adds 10% of the
        // base speed.
        double speedMult = Math.max(0, rank) * RankedConfig.MOB_SPEED_PER_RANK.get();

        applyModifier(mob, Attributes.MAX_HEALTH, HEALTH_ID, healthMult, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        applyModifier(mob, Attributes.ATTACK_DAMAGE, DAMAGE_ID, damageMult, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        applyModifier(mob, Attributes.ARMOR, ARMOR_ID, armorFlat, AttributeModifier.Operation.ADD_VALUE);
        applyModifier(mob, Attributes.MOVEMENT_SPEED, SPEED_ID, speedMult, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        // Raising max health doesn't raise current health; top it up so a freshly-spawned
        // mob isn't born wounded.
        mob.setHealth(mob.getMaxHealth());

        if (!ranked) {
            if (mob.getCustomName() != null && mob.getCustomName().getString().startsWith("[R")) mob.setCustomName(null);
        } else if (RankedConfig.SHOW_MOB_RANK_NAME.get()) {
            applyRankName(mob, rank);
        }
    }

    /**
     * Resolves a 1-indexed per-rank multiplier from an explicit table config value
     * (entry for rank R is index R-1), falling back to {@code rank * linearPerRank}
     * when the table is missing/too short.
     */
    private static double fromTable(List<? extends Double> table, int rank, double linearPerRank) {
        // A table with fewer than five entries is ignored entirely and the linear value is used
        // instead. For example, rank 3 with 0.5 per rank gives 1.5.
        if (table == null || table.size() < MobRankData.MAX_RANK) return rank * linearPerRank;
        // The rank is clamped to the range 1 to 5 before indexing, so a rank of 7 reads index 4.
        // Only the linear fallback grows past rank 5.
        int index = Math.max(1, Math.min(MobRankData.MAX_RANK, rank)) - 1;
        return table.get(index);
    }

    /** Replaces (never stacks) a rank modifier on the given attribute. A zero amount only removes it. */
    private static void applyModifier(LivingEntity mob, Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation op) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) return;
        // Removing the modifier by its fixed id first means that calling forceRank or applyRank
        // again replaces the amount. Adding a second modifier with the same id would fail or
        // stack.
        instance.removeModifier(id);
        if (amount == 0.0) return;
        instance.addPermanentModifier(new AttributeModifier(id, amount, op));
    }

    /** Prepends a coloured [R#] tag to the mob's name (client-visible via custom name). */
    private static void applyRankName(LivingEntity mob, int rank) {
        Component base = mob.getType().getDescription();
        Component tag = Component.literal("[R" + rank + "] ").withStyle(rankColour(rank));
        // The mob's type description is the base name, so any existing custom name is replaced.
        mob.setCustomName(Component.empty().append(tag).append(base));
        mob.setCustomNameVisible(RankedConfig.ALWAYS_SHOW_MOB_RANK.get());
    }

    public static ChatFormatting rankColour(int rank) {
        return switch (rank) {
            case 1 -> ChatFormatting.GRAY;
            case 2 -> ChatFormatting.GREEN;
            case 3 -> ChatFormatting.AQUA;
            case 4 -> ChatFormatting.LIGHT_PURPLE;
            case 5 -> ChatFormatting.GOLD;
            default -> ChatFormatting.WHITE;
        };
    }

    /** Convenience for other systems to read a mob's rank; 0 for null. */
    public static int rankOf(LivingEntity mob) {
        if (mob == null) return 0;
        return mob.getData(ModAttachments.MOB_RANK.get()).getRank();
    }

    /** Sets a mob to a given rank and re-applies its rank scaling. */
    public static void forceRank(LivingEntity mob, int rank) {
        MobRankData data = mob.getData(ModAttachments.MOB_RANK.get());
        data.setRank(rank);
        applyRank(mob, rank);
    }
}
