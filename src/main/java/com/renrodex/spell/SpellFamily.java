package com.renrodex.spell;

import com.renrodex.item.StoneType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A family is one selectable spell position: a fixed entry point plus the
 * ordered advancement tiers its head can grow into. Advance ranks are global
 * and matched by position: R3 opens the first advancement, R5 the second and
 * any later ones.
 */
public class SpellFamily {

    // Advancement ranks per step index; step 0 is the base spell.
    public static final int[] ADVANCE_RANKS = {0, 3, 5};

    private final String familyId;
    private final String displayName;
    private final StoneType stoneType;
    private final boolean requiresTarget;
    /** Ordered advancement chain: base spell id first. Never null. */
    private final List<String> chain;
    private final String note;

    public SpellFamily(String familyId, String displayName, StoneType stoneType,
                       boolean requiresTarget, String note, String... chain) {
        this.familyId = familyId;
        this.displayName = displayName;
        this.stoneType = stoneType;
        this.requiresTarget = requiresTarget;
        this.note = note;
        // Copies the varargs into a separate list, so later changes to the caller's array do not
        // reach the family.
        this.chain = new ArrayList<>();
        // Null ids are skipped, so the chain never holds null and the remaining tiers shift down
        // to keep consecutive indexes.
        for (String id : chain) if (id != null) this.chain.add(id);
    }

    public String getFamilyId() { return familyId; }
    public String getDisplayName() { return displayName; }
    public StoneType getStoneType() { return stoneType; }
    public String getNote() { return note; }

    /** True for spells that need a target to be cast. */
    public boolean requiresTarget() { return requiresTarget; }

    /**
     * Read-only view over the live list, so callers cannot add or remove tiers.
     */
    public List<String> getChain() {
        return Collections.unmodifiableList(chain);
    }

    public String getBaseSpellId() {
        // The chain is empty only when every id given was null, and then there is no base spell.
        return chain.isEmpty() ? null : chain.get(0);
    }

    /**
     * Clamped at 0 so an empty chain gives 0 instead of -1.
     */
    public int advancementCount() { return Math.max(0, chain.size() - 1); }

    public boolean canEverAdvance() { return advancementCount() > 0; }

    /** Advancements unlocked at the given rank, in order, base excluded. */
    public List<String> advancementsUpToRank(int playerRank) {
        List<String> out = new ArrayList<>();
        for (int step = 1; step < chain.size(); step++) {
            // Step indexes start at 1 because index 0 is the base spell. For a three-spell chain,
            // rank 3 returns only the second entry and rank 5 returns both advancements.
            if (rankForStep(step) <= playerRank) out.add(chain.get(step));
        }
        return out;
    }

    /**
     * Step 0 and negative steps map to rank 1, not to ADVANCE_RANKS[0]. Steps past the end of the
     * table map to rank 5, so step 3 also needs rank 5.
     */
    public static int rankForStep(int step) {
        if (step <= 0) return 1;
        return step < ADVANCE_RANKS.length ? ADVANCE_RANKS[step] : 5;
    }
}
