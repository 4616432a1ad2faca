package com.renrodex.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Per-mob rank attached to a {@link net.minecraft.world.entity.LivingEntity}, from 0 (no rank)
 * up to {@link #MAX_RANK}.
 */
public class MobRankData {

    /** Maximum mob rank. */
    public static final int MAX_RANK = 5;

    /**
     * Older saves without xp_awards or summon_slot load with 0 and -1; lastHitTick is not saved
     * and restarts on load.
     */
    public static final Codec<MobRankData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.fieldOf("rank").forGetter(MobRankData::getRank),
            Codec.BOOL.fieldOf("initialised").forGetter(MobRankData::isInitialised),
            Codec.INT.optionalFieldOf("xp_awards", 0).forGetter(MobRankData::getXpAwards),
            Codec.INT.optionalFieldOf("summon_slot", -1).forGetter(MobRankData::getSummonSlot)
    ).apply(inst, MobRankData::new));

    private int rank;

    private boolean initialised;

    /** How many XP awards this mob has been credited with. */
    private int xpAwards;

    /** Summon slot this mob belongs to, or -1 if none. */
    private int summonSlot;

    /** Server tick of this mob's last hit. Runtime-only; not part of the codec. */
    private long lastHitTick = Long.MIN_VALUE / 2;

    public MobRankData() {
        // Rank 0, not initialised, no awards and no summon slot.
        this(0, false, 0, -1);
    }

    /**
     * Values from the codec are taken as given; only setRank clamps.
     */
    public MobRankData(int rank, boolean initialised, int xpAwards, int summonSlot) {
        this.rank = rank;
        this.initialised = initialised;
        this.xpAwards = xpAwards;
        this.summonSlot = summonSlot;
    }

    public int getRank() { return rank; }

    public boolean isInitialised() { return initialised; }

    public int getXpAwards() { return xpAwards; }

    public int getSummonSlot() { return summonSlot; }

    public long getLastHitTick() { return lastHitTick; }

    public void setLastHitTick(long v) { this.lastHitTick = v; }

    public void setSummonSlot(int v) { this.summonSlot = v; }

    public void noteXpAward() { this.xpAwards++; }

    /** Sets rank, clamping to 0..{@link #MAX_RANK}, and marks the data initialised. */
    public void setRank(int rank) {
        // Any call, even one that leaves the rank unchanged, marks the data initialised.
        this.rank = Math.max(0, Math.min(MAX_RANK, rank));
        this.initialised = true;
    }
}
