/*
 * Holds an Adventurer's progression: rank, a list of up to four spell skills, flight state and
 * coin-boost state, which the codec saves, plus tick counters, cooldowns and cast and combat
 * tracking that live only at runtime. Rank and skills depend on each other: setRank pulls skill
 * ranks down, addSkill promotes a rank-0 player to rank 1 when the list fills, canRankUp needs
 * every skill maxed, and forceRankAll resets them all. Combat is tracked as a window: noteCombat
 * opens or extends it and inCombat tests it against the NEVER sentinel.
 */
package com.renrodex.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.renrodex.flight.FlightMode;
import com.renrodex.spell.SpellFamilies;
import com.renrodex.spell.SpellFamily;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlayerProgressionData {

    /**
     * Also the ceiling SkillInstance.setRank clamps skill ranks to.
     */
    public static final int MAX_RANK = 5;

    /**
     * Sentinel tick far enough back that now minus NEVER exceeds typical windows, so the first
     * noteCombat resets the window state.
     */
    private static final long NEVER = -100_000L;

    /** Fixed cap on the spell-skill list. */
    public static final int MAX_SKILLS = 4;

    /**
     * Only these nine fields are saved; the optional ones default to false or 0 when a save lacks
     * them, and every other field restarts at its initializer after loading.
     */
    public static final Codec<PlayerProgressionData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.fieldOf("rank").forGetter(PlayerProgressionData::getRank),
            SkillInstance.CODEC.listOf().fieldOf("skills").forGetter(PlayerProgressionData::getSkills),
            Codec.INT.fieldOf("flight_mode").forGetter(PlayerProgressionData::getFlightModeOrdinal),
            Codec.INT.fieldOf("flap_charges").forGetter(PlayerProgressionData::getFlapCharges),
            Codec.BOOL.fieldOf("glide_active").forGetter(PlayerProgressionData::isGlideActive),
            Codec.BOOL.optionalFieldOf("received_guide", false).forGetter(PlayerProgressionData::hasReceivedGuide),
            Codec.BOOL.optionalFieldOf("high_coin_locked", false).forGetter(PlayerProgressionData::isHighCoinLocked),
            Codec.INT.optionalFieldOf("coin_boost_ticks", 0).forGetter(PlayerProgressionData::getCoinBoostTicks),
            Codec.INT.optionalFieldOf("coin_boost_rank", 0).forGetter(PlayerProgressionData::getCoinBoostRank)
    ).apply(inst, PlayerProgressionData::new));

    /**
     * Setters keep it in 0..MAX_RANK, but the constructors store the given value unclamped.
     */
    private int rank;

    // Up to MAX_SKILLS skills, in the order they were added.
    private final List<SkillInstance> skills;

    /**
     * Kept as an int so the codec can store it; getFlightMode and setFlightMode convert to and
     * from FlightMode.
     */
    private int flightModeOrdinal;
    private int flapCharges;
    private boolean glideActive;
    private boolean receivedGuide;
    private boolean highCoinLocked;

    private int coinBoostTicks;
    private int coinBoostRank;

    /**
     * Runtime tick counters, not saved; their setters floor them at 0.
     */
    private int flapBoostTicks;
    private int glideGraceTicks;

    private int takeoffCooldownTicks;

    private long lastCastTick = NEVER;
    private float lastExhaustion;

    private float lastHealth = -1f;

    private int lastAdvancementRank = -1;

    private int voidWalkerCooldown;
    private int sanctifiedCooldown;

    /**
     * -1 marks no pending summon slot, matching the -1 that clearPendingCast uses for the cast
     * slot.
     */
    private int pendingSummonSlot = -1;
    private long pendingSummonTick;

    /**
     * Updated by noteCombat, which keeps the highest enemy rank seen within the current window.
     */
    private long lastCombatTick = NEVER;
    private int combatEnemyRank;

    private int pendingCastSlot = -1;
    private long pendingCastTick;

    /** Entity ids already credited to the in-progress cast. Non-codec working state. */
    private final Set<Integer> castAwardedEntities = new HashSet<>();

    /** Awards already granted in the current combat window. Non-codec working state. */
    private int contextAwards;

    /**
     * Fresh player: rank 0, no skills, flight ordinal 0, every flag false and no coin boost.
     */
    public PlayerProgressionData() {
        this(0, new ArrayList<>(), 0, 0, false, false, false, 0, 0);
    }

    public PlayerProgressionData(int rank, List<SkillInstance> skills, int flightModeOrdinal,
                                 int flapCharges, boolean glideActive, boolean receivedGuide) {
        // Coin fields default to unlocked, zero ticks and rank zero.
        this(rank, skills, flightModeOrdinal, flapCharges, glideActive, receivedGuide, false, 0, 0);
    }

    public PlayerProgressionData(int rank, List<SkillInstance> skills, int flightModeOrdinal,
                                 int flapCharges, boolean glideActive, boolean receivedGuide,
                                 boolean highCoinLocked, int coinBoostTicks, int coinBoostRank) {
        this.rank = rank;
        // The list is copied, but the SkillInstance objects inside are shared with the caller;
        // copy() is what duplicates them.
        this.skills = new ArrayList<>(skills);
        this.flightModeOrdinal = flightModeOrdinal;

        this.flapCharges = flapCharges;
        this.glideActive = glideActive;
        this.receivedGuide = receivedGuide;
        this.highCoinLocked = highCoinLocked;
        this.coinBoostTicks = coinBoostTicks;
        this.coinBoostRank = coinBoostRank;

        // Runtime state is reset explicitly so a data object built by the codec starts with no
        // boosts, grace, cooldown or cast on record.
        this.flapBoostTicks = 0;
        this.glideGraceTicks = 0;
        this.takeoffCooldownTicks = 0;
        this.lastCastTick = NEVER;
    }

    public int getRank() { return rank; }
    /**
     * Returns the live list, so adding through it bypasses the MAX_SKILLS check in addSkill.
     */
    public List<SkillInstance> getSkills() { return skills; }
    public int getFlightModeOrdinal() { return flightModeOrdinal; }
    public int getFlapCharges() { return flapCharges; }
    public boolean isGlideActive() { return glideActive; }
    public boolean hasReceivedGuide() { return receivedGuide; }
    public boolean isHighCoinLocked() { return highCoinLocked; }
    public int getCoinBoostTicks() { return coinBoostTicks; }

    public int getCoinBoostRank() { return coinBoostRank; }

    public int getFlapBoostTicks() { return flapBoostTicks; }

    public int getGlideGraceTicks() { return glideGraceTicks; }

    public int getTakeoffCooldownTicks() { return takeoffCooldownTicks; }

    public long getLastCastTick() { return lastCastTick; }

    public float getLastExhaustion() { return lastExhaustion; }

    public float getLastHealth() { return lastHealth; }

    public int getLastAdvancementRank() { return lastAdvancementRank; }
    public int getVoidWalkerCooldown() { return voidWalkerCooldown; }
    public int getSanctifiedCooldown() { return sanctifiedCooldown; }

    public int getPendingSummonSlot() { return pendingSummonSlot; }

    public long getPendingSummonTick() { return pendingSummonTick; }

    public long getLastCombatTick() { return lastCombatTick; }
    public int getCombatEnemyRank() { return combatEnemyRank; }

    public int getPendingCastSlot() { return pendingCastSlot; }
    public long getPendingCastTick() { return pendingCastTick; }

    public int getContextAwards() { return contextAwards; }

    /**
     * Lets a cast credit each entity id once; the set is emptied whenever a new cast slot is set
     * or the cast is cleared.
     */
    public boolean hasAwardedFor(int entityId) { return castAwardedEntities.contains(entityId); }
    public void noteAwardedFor(int entityId) { castAwardedEntities.add(entityId); }
    /** True once any entity has been credited to the current cast. */
    public boolean castHasAwarded() { return !castAwardedEntities.isEmpty(); }
    /** Number of entities credited to the current cast. */
    public int castAwardCount() { return castAwardedEntities.size(); }
    public void noteContextAward() { contextAwards++; }

    public void setFlightModeOrdinal(int v) { this.flightModeOrdinal = v; }
    /**
     * Counter setters floor at 0, while tick, slot and float setters store the value unchanged.
     */
    public void setFlapCharges(int v) { this.flapCharges = Math.max(0, v); }
    public void setGlideActive(boolean v) { this.glideActive = v; }
    public void setReceivedGuide(boolean v) { this.receivedGuide = v; }
    public void setHighCoinLocked(boolean v) { this.highCoinLocked = v; }
    public void setCoinBoostTicks(int v) { this.coinBoostTicks = Math.max(0, v); }
    public void setCoinBoostRank(int v) { this.coinBoostRank = Math.max(0, v); }
    public void setFlapBoostTicks(int v) { this.flapBoostTicks = Math.max(0, v); }
    public void setGlideGraceTicks(int v) { this.glideGraceTicks = Math.max(0, v); }
    public void setTakeoffCooldownTicks(int v) { this.takeoffCooldownTicks = Math.max(0, v); }
    public void setLastCastTick(long v) { this.lastCastTick = v; }
    public void setLastExhaustion(float v) { this.lastExhaustion = v; }
    public void setLastHealth(float v) { this.lastHealth = v; }
    public void setLastAdvancementRank(int v) { this.lastAdvancementRank = v; }
    public void setVoidWalkerCooldown(int v) { this.voidWalkerCooldown = Math.max(0, v); }
    public void setSanctifiedCooldown(int v) { this.sanctifiedCooldown = Math.max(0, v); }
    public void setPendingSummonSlot(int v) { this.pendingSummonSlot = v; }
    public void setPendingSummonTick(long v) { this.pendingSummonTick = v; }
    public void setLastCombatTick(long v) { this.lastCombatTick = v; }
    public void setCombatEnemyRank(int v) { this.combatEnemyRank = Math.max(0, v); }

    public void setPendingCastTick(long v) { this.pendingCastTick = v; }

    /**
     * Starting a cast on a slot empties the credited-entity set; pendingCastTick is set separately
     * and is not changed here.
     */
    public void setPendingCastSlot(int v) {
        this.pendingCastSlot = v;
        this.castAwardedEntities.clear();
    }

    /**
     * Leaves pendingCastTick as it was; only the slot and the credited entities are reset.
     */
    public void clearPendingCast() {
        this.pendingCastSlot = -1;
        this.castAwardedEntities.clear();
    }

    /**
     * Marks combat with a given enemy rank. The highest rank seen is kept only while the
     * window is unbroken: once more than {@code windowTicks} pass without combat, the enemy
     * rank and the context awards reset to 0.
     */
    public void noteCombat(long now, int enemyRank, long windowTicks) {
        // Example with windowTicks 100 and lastCombatTick 1000: now 1101 gives 101 > 100, so rank
        // and awards reset; now 1100 gives 100 and the window continues.
        if (now - lastCombatTick > windowTicks) {
            combatEnemyRank = 0;
            contextAwards = 0;
        }
        lastCombatTick = now;
        // Taking the max means a weaker enemy never lowers the rank recorded for an ongoing fight.
        combatEnemyRank = Math.max(combatEnemyRank, enemyRank);
    }

    public boolean inCombat(long now, long windowTicks) {
        // The NEVER check makes a player who has never fought report false even when a very large
        // window would cover the gap from NEVER.
        return now - lastCombatTick <= windowTicks && lastCombatTick != NEVER;
    }

    public FlightMode getFlightMode() { return FlightMode.byOrdinal(flightModeOrdinal); }
    public void setFlightMode(FlightMode mode) { this.flightModeOrdinal = mode.ordinal(); }

    /**
     * Sets the rank, clamped to 0..{@link #MAX_RANK}. A rank increase clears
     * {@link #highCoinLocked}.
     */
    public void setRank(int rank) {
        // Remembered so only a real increase clears highCoinLocked; lowering or repeating a rank
        // leaves it set.
        int previous = this.rank;
        this.rank = Math.max(0, Math.min(MAX_RANK, rank));
        if (this.rank > previous) {
            highCoinLocked = false;
        }
        // Skills can't outrank the player, so a lower rank clamps them down.
        for (SkillInstance s : skills) {
            // Example: dropping from rank 3 to 0 sets a rank-2 skill to max(1, 0) = 1, since skill
            // ranks never go below 1.
            if (s.getRank() > this.rank) s.setRank(Math.max(1, this.rank));
        }
    }

    /** Whether the Adventurer has a given spell skill on their list. */
    public boolean hasSkill(String skillId) {
        // Linear scan of at most four entries, matching the family id that addSkill stores as the
        // skill id.
        return skills.stream().anyMatch(s -> s.getSkillId().equals(skillId));
    }

    /** True once the fixed {@link #MAX_SKILLS} list is full. */
    public boolean isSkillListFull() { return skills.size() >= MAX_SKILLS; }

    /**
     * Adds a skill seeded with its family's base spell. Filling the list from rank 0 raises
     * the Adventurer to rank 1. Returns false if the list is full or the skill is already present.
     */
    public boolean addSkill(String familyId) {
        // Duplicates are detected by family id, so the same family can't take two slots.
        if (isSkillListFull() || hasSkill(familyId)) return false;
        SpellFamily family = SpellFamilies.get(familyId);
        // An unknown family still adds a skill, but with an empty spell list, since fresh skips a
        // null base spell.
        String baseSpell = family != null ? family.getBaseSpellId() : null;
        skills.add(SkillInstance.fresh(familyId, baseSpell));
        // Only the addition that brings the list to exactly four promotes, and only from rank 0;
        // going from 0 to 1 also clears highCoinLocked.
        if (skills.size() == MAX_SKILLS && this.rank == 0) {
            setRank(1);
        }
        return true;
    }

    /**
     * True when any skill of a known family lacks one of the spells that family lists up to the
     * player's rank (not the skill's); skills whose family lookup returns null are skipped.
     */
    public boolean hasPendingAdvancement() {
        for (SkillInstance s : skills) {
            SpellFamily family = SpellFamilies.get(s.getSkillId());
            if (family == null) continue;
            for (String candidate : family.advancementsUpToRank(rank)) {
                if (!s.hasSpell(candidate)) return true;
            }
        }
        return false;
    }

    /**
     * True once every skill is maxed at the current rank and a higher rank is reachable:
     * the player rank is below the cap and the skill list is full.
     */
    public boolean canRankUp() {
        // Example: at rank 2 with four skills, each must be at least rank 2 and at level 4; one
        // skill at level 3 blocks the rank-up.
        if (rank >= MAX_RANK) return false;
        if (skills.size() < MAX_SKILLS) return false;
        for (SkillInstance s : skills) {
            if (s.getRank() < rank || !s.isMaxLevel()) return false;
        }
        return true;
    }

    /**
     * Sets the player's rank and resets every skill to that rank (at least 1)
     * with level 0 and no XP.
     */
    public void forceRankAll(int newRank) {
        // Runs setRank first so the player rank is clamped and highCoinLocked may clear, then
        // overrides every skill's rank with max(1, newRank), which SkillInstance clamps again.
        setRank(newRank);
        for (SkillInstance s : skills) {
            s.setRank(Math.max(1, newRank));
            s.setLevel(0);
            s.setXp(0);
        }
    }

    /**
     * Deep-copies the skills but carries only the saved fields, so cooldowns, pending casts,
     * combat window and credited entities start fresh in the copy.
     */
    public PlayerProgressionData copy() {
        List<SkillInstance> copiedSkills = new ArrayList<>();
        for (SkillInstance s : skills) copiedSkills.add(s.copy());
        return new PlayerProgressionData(rank, copiedSkills, flightModeOrdinal, flapCharges,
                glideActive, receivedGuide, highCoinLocked, coinBoostTicks, coinBoostRank);
    }
}
