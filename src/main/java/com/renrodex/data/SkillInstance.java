package com.renrodex.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the Adventurer's learned spell skills: a spell family with its own rank, level,
 * private XP and the list of spell ids it holds.
 */
public class SkillInstance {

    /** Maximum skill level. */
    public static final int MAX_LEVEL = 4;

    /**
     * All five fields are required; a save missing any of them fails to decode.
     */
    public static final Codec<SkillInstance> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.fieldOf("skill_id").forGetter(SkillInstance::getSkillId),
            Codec.STRING.listOf().fieldOf("spell_ids").forGetter(SkillInstance::getSpellIds),
            Codec.INT.fieldOf("rank").forGetter(SkillInstance::getRank),
            Codec.INT.fieldOf("level").forGetter(SkillInstance::getLevel),
            Codec.INT.fieldOf("xp").forGetter(SkillInstance::getXp)
    ).apply(inst, SkillInstance::new));

    private String skillId;

    private final List<String> spellIds;

    private int rank;

    private int level;

    private int xp;

    public SkillInstance(String skillId, List<String> spellIds, int rank, int level, int xp) {
        this.skillId = skillId;
        // Copies the list, so the caller's list stays separate from this skill.
        this.spellIds = new ArrayList<>(spellIds);
        this.rank = rank;
        this.level = level;
        this.xp = xp;
    }

    /** A fresh level-0 skill seeded with the family's base spell at rank 1. */
    public static SkillInstance fresh(String familyId, String baseSpellId) {
        List<String> spells = new ArrayList<>();
        // A null base spell leaves the skill with an empty spell list.
        if (baseSpellId != null) spells.add(baseSpellId);
        return new SkillInstance(familyId, spells, 1, 0, 0);
    }

    public String getSkillId() { return skillId; }

    /**
     * Returns the live list; changes made through it skip the null and duplicate checks in
     * addSpell.
     */
    public List<String> getSpellIds() { return spellIds; }

    public int getRank() { return rank; }

    public int getLevel() { return level; }

    public int getXp() { return xp; }

    public void setSkillId(String id) { this.skillId = id; }

    /* ----- Level progression ----- */

    /** Sets the skill's private XP. */
    public void setXp(int xp) { this.xp = xp; }

    /**
     * Clamps to 1..5, matching the player rank cap but with no rank 0.
     */
    public void setRank(int rank) { this.rank = Math.max(1, Math.min(PlayerProgressionData.MAX_RANK, rank)); }

    public void setLevel(int level) { this.level = Math.max(0, Math.min(MAX_LEVEL, level)); }

    /** True once the skill is at the level cap (4); used to gate the player's rank-up. */
    public boolean isMaxLevel() { return level >= MAX_LEVEL; }

    /* ----- Spell list ----- */

    /** How many spells this skill currently holds. */
    public int comboSize() { return spellIds.size(); }

    public boolean hasSpell(String spellId) { return spellIds.contains(spellId); }

    /** Appends a spell; skipped if it is null or the skill already holds it. */
    public boolean addSpell(String spellId) {
        // Returns false and changes nothing for null or already-held ids.
        if (spellId == null || spellIds.contains(spellId)) return false;
        spellIds.add(spellId);
        return true;
    }

    /**
     * Replaces contents in place, keeping the final list instance; duplicates and nulls in ids are
     * kept.
     */
    public void setSpellIds(List<String> ids) {
        this.spellIds.clear();
        this.spellIds.addAll(ids);
    }

    public SkillInstance copy() {
        return new SkillInstance(skillId, spellIds, rank, level, xp);
    }
}
