package com.renrodex.event;

import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;
import com.renrodex.data.MobRankData;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;
import com.renrodex.network.ModNetworking;
import com.renrodex.spell.SkillProgression;
import com.renrodex.spell.SpellAdapter;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The skill XP pipeline. A summon's hit credits its owner's skill; a player's hit on a ranked
 * enemy resolves her pending cast within the resolve window; a cast that hits nothing may still
 * earn tapered context XP if the player is in combat with a ranked enemy when the window lapses.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class SkillXpHandler {

    /**
     * Damage outcome: credit a player's summons to their owner, maintain combat context, and
     * resolve a pending cast.
     */
    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) {
            return;
        }
        Entity attacker = event.getSource().getEntity();
        long window = RankedConfig.COMBAT_WINDOW_TICKS.get();

        // 1. Summon credit: when a player's summon damages a mob, reward the owner's skill that
        //    summoned it. The direct entity is also checked, in case the summon is the direct
        //    entity rather than the attacker.
        if (!(victim instanceof Player)) {
            LivingEntity minion = asSummon(attacker);
            if (minion == null) {
                minion = asSummon(event.getSource().getDirectEntity());
            }
            // When the summon path declines, the hit falls through to the generic player path
            // below.
            if (minion != null && awardToSummonOwner(minion, victim, window)) {
                return;
            }
        }

        // 2. Player attacks a mob: record the combat and resolve the player's pending cast.
        if (!(victim instanceof Player)) {
            ServerPlayer player = responsiblePlayer(event.getSource());
            if (player != null) {
                int enemyRank = MobRankHandler.rankOf(victim);
                // Unranked mobs give no combat context and no XP, but the player hit still returns
                // here, skipping the mob-attacks-player branch.
                if (enemyRank > 0) {
                    noteAndMaybeResolve(player, victim, enemyRank, window);
                }
                return;
            }
        }

        // 3. Mob attacks a player: maintain her combat context.
        if (victim instanceof ServerPlayer player && attacker instanceof LivingEntity mob) {
            int enemyRank = MobRankHandler.rankOf(mob);
            if (enemyRank > 0) {
                PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
                data.noteCombat(player.level().getGameTime(), enemyRank, window);
            }
        }
    }

    private static void noteAndMaybeResolve(ServerPlayer player, LivingEntity victim, int enemyRank, long window) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        long now = player.level().getGameTime();
        // Combat is noted before any early return, so even a hit outside the resolve window keeps
        // context alive for the lapse award.
        data.noteCombat(now, enemyRank, window);
        int slot = data.getPendingCastSlot();
        if (slot < 0) {
            return;
        }
        long resolveWindow = RankedConfig.CAST_RESOLVE_TICKS.get();
        // A cast older than the window is left for the tick handler, which resolves it as context
        // or clears it.
        if (now - data.getPendingCastTick() > resolveWindow) {
            return;
        }
        // Each target is credited at most once per cast.
        if (data.hasAwardedFor(victim.getId())) {
            return;
        }
        // The cast's first target pays in full; further targets pay XP_AOE_SECONDARY_SHARE each,
        // before fatigue.
        boolean isFirst = !data.castHasAwarded();
        // Example: with a share of 0.25 and a mob past half its taper, a second target pays 0.25 *
        // 0.5 = 0.125.
        double spread = isFirst ? 1.0 : RankedConfig.XP_AOE_SECONDARY_SHARE.get();
        // The victim is recorded before awarding, so the first-target flag is false for every
        // later target of the cast.
        data.noteAwardedFor(victim.getId());
        double fatigue = fatigueFor(victim) * spread;
        logAward(data, slot, isFirst ? "direct-hit" : "direct-hit-aoe", enemyRank, fatigue, victim);
        award(player, data, slot, enemyRank, victim, fatigue);
    }

    /** The player responsible for a damage event: a direct player attacker, or the owner of a
     * projectile or traceable entity. */
    public static ServerPlayer responsiblePlayer(DamageSource source) {
        // The attacker entity is checked first; projectile and traceable owners are used only when
        // it is not a server player.
        if (source.getEntity() instanceof ServerPlayer player) {
            return player;
        }
        Entity direct = source.getDirectEntity();
        if (direct instanceof Projectile projectile && projectile.getOwner() instanceof ServerPlayer owner) {
            return owner;
        }
        if (direct instanceof TraceableEntity traceable
                && traceable.getOwner() instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }

    /** The entity itself when it is a magic summon, else null. */
    private static LivingEntity asSummon(Entity entity) {
        return entity instanceof LivingEntity living && living instanceof IMagicSummon
                ? living : null;
    }

    /**
     * A summon damaging a ranked mob rewards its owner's skill in the summon's recorded slot.
     * Returns true when it credited, so the caller skips the generic path for a summon hit.
     */
    private static boolean awardToSummonOwner(LivingEntity minion, LivingEntity victim, long window) {
        int slot = minion.getData(ModAttachments.MOB_RANK).getSummonSlot();
        if (slot < 0) {
            return false; // a summon with no recorded skill slot
        }
        if (!(minion instanceof IMagicSummon summon)) {
            return false;
        }
        if (!(summon.getSummoner() instanceof ServerPlayer owner)) {
            return false;
        }
        int enemyRank = MobRankHandler.rankOf(victim);
        if (enemyRank <= 0) {
            return false;
        }
        PlayerProgressionData data = owner.getData(ModAttachments.PROGRESSION);
        data.noteCombat(owner.level().getGameTime(), enemyRank, window); // her summon is in the fight
        // Combat is noted before the slot check, so a stale slot still keeps the owner in combat.
        if (slot >= data.getSkills().size()) {
            return false;
        }
        logAward(data, slot, "summon", enemyRank, fatigueFor(victim), victim);
        // Summon awards pay at mob fatigue with no secondary share and no once-per-cast limit.
        SkillProgression.awardXp(owner, data, data.getSkills().get(slot), enemyRank, fatigueFor(victim));
        // Counted even at zero fatigue, unlike the generic award path which counts only a positive
        // fatigue.
        victim.getData(ModAttachments.MOB_RANK).noteXpAward();
        ModNetworking.syncTo(owner);
        return true;
    }

    /**
     * Per-mob fatigue: the first XP_FREE_AWARDS_PER_MOB awards from a mob pay in full, then the
     * pay falls linearly to zero over XP_TAPER_AWARDS_PER_MOB further awards. The count is kept on
     * the mob itself. A null victim pays in full.
     */
    private static double fatigueFor(LivingEntity victim) {
        if (victim == null) {
            return 1.0;
        }
        MobRankData rankData = victim.getData(ModAttachments.MOB_RANK);
        int awards = rankData.getXpAwards();
        int free = RankedConfig.XP_FREE_AWARDS_PER_MOB.get();
        int taper = RankedConfig.XP_TAPER_AWARDS_PER_MOB.get();
        if (awards < free) {
            return 1.0; // a young mob pays full; the decay only bites past the free awards
        }
        // A taper of 0 or less makes the cut-off abrupt: full pay up to the free count, nothing
        // after.
        if (taper <= 0) {
            return 0.0;
        }
        int into = awards - free;
        if (into >= taper) {
            return 0.0;
        }
        // Example: free 3, taper 4, at 5 awards: into 2, pay 1 - 2/4 = 0.5.
        return 1.0 - (double) into / taper; // linear to zero
    }

    /**
     * Resolves a pending cast once its resolve window has passed. A cast that already earned
     * direct-hit XP is simply cleared; otherwise, if the player is in combat with a ranked enemy,
     * it earns tapered context XP. Always clears, so one cast gets exactly one chance.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        int slot = data.getPendingCastSlot();
        if (slot < 0) {
            return;
        }
        long now = player.level().getGameTime();
        // Waits until the full resolve window has passed, so a direct hit in that time takes
        // precedence over context XP.
        if (now - data.getPendingCastTick() <= RankedConfig.CAST_RESOLVE_TICKS.get()) {
            return;
        }
        if (data.castHasAwarded()) {
            data.clearPendingCast(); // already got its direct-hit XP
            return;
        }
        long window = RankedConfig.COMBAT_WINDOW_TICKS.get();
        // Both the in-combat check and a ranked enemy are required; with either missing, the cast
        // simply expires.
        if (data.inCombat(now, window) && data.getCombatEnemyRank() > 0) {
            double fatigue = contextFatigue(data);
            if (fatigue > 0) {
                logAward(data, slot, "context-lapse", data.getCombatEnemyRank(), fatigue, null);
                // With a null victim no mob count is advanced; the player's own context counter
                // tapers instead.
                award(player, data, slot, data.getCombatEnemyRank(), null, fatigue); // context XP is not tied to a mob
                data.noteContextAward();
            }
        }
        // Cleared on every path past the window, so a cast resolves at most once.
        data.clearPendingCast();
    }

    /** Tapered context XP: full until the player's context awards pass the free count, then
     * linearly down to zero over the taper count. */
    private static double contextFatigue(PlayerProgressionData data) {
        // Reuses the per-mob free and taper settings, but counts the player's context awards
        // rather than a mob's.
        int awards = data.getContextAwards();
        int free = RankedConfig.XP_FREE_AWARDS_PER_MOB.get();
        int taper = RankedConfig.XP_TAPER_AWARDS_PER_MOB.get();
        if (awards < free) {
            return 1.0;
        }
        if (taper <= 0) {
            return 0.0;
        }
        int into = awards - free;
        if (into >= taper) {
            return 0.0;
        }
        return 1.0 - (double) into / taper;
    }

    /** Award at the victim's mob fatigue. A null victim pays at full. */
    private static void award(ServerPlayer player, PlayerProgressionData data, int slot, int enemyRank, LivingEntity victim) {
        award(player, data, slot, enemyRank, victim, fatigueFor(victim));
    }

    /** One-line audit trail: which skill got XP, via which route, at which enemy rank and fatigue,
     * from which victim. Only written when XP award logging is enabled. */
    private static void logAward(PlayerProgressionData data, int slot, String cause, int enemyRank, double fatigue, LivingEntity victim) {
        if (!RankedConfig.XP_AWARD_LOGGING.get()) {
            return;
        }
        String skillId = slot < data.getSkills().size() ? data.getSkills().get(slot).getSkillId() : "?";
        RenroDex.LOGGER.info(
                "XP award | slot={} skill={} cause={} enemyRank={} fatigue={} victim={}",
                slot, skillId, cause, enemyRank, String.format("%.2f", fatigue),
                victim == null ? "none" : victim.getType().getDescription().getString());
    }

    private static void award(ServerPlayer player, PlayerProgressionData data, int slot, int enemyRank, LivingEntity victim, double fatigue) {
        // An out-of-range slot awards nothing and sends no sync.
        if (slot >= data.getSkills().size()) {
            return;
        }
        SkillInstance skill = data.getSkills().get(slot);
        SkillProgression.awardXp(player, data, skill, enemyRank, fatigue);
        // A zero-pay award does not advance the mob's count, so an exhausted mob's counter stops
        // growing.
        if (victim != null && fatigue > 0.0) {
            victim.getData(ModAttachments.MOB_RANK).noteXpAward();
        }
        ModNetworking.syncTo(player);
    }

    /**
     * Latches a cast with its tick so a hit on a ranked enemy within the resolve window can credit
     * its skill. Summon skills are skipped; their summons credit the owner directly.
     */
    public static void markPendingCast(ServerPlayer player, PlayerProgressionData data, int slot) {
        // An out-of-range slot is still latched; the award path later ignores it.
        if (slot < data.getSkills().size() && SpellAdapter.isSummonSkill(data.getSkills().get(slot))) {
            return;
        }
        // A new cast overwrites any pending one; the earlier cast loses its chance at context XP.
        data.setPendingCastSlot(slot);
        data.setPendingCastTick(player.level().getGameTime());
        if (RankedConfig.XP_AWARD_LOGGING.get()) {
            RenroDex.LOGGER.info(
                    "Cast marked | slot={} skill={}", slot,
                    slot < data.getSkills().size() ? data.getSkills().get(slot).getSkillId() : "?");
        }
    }
}
