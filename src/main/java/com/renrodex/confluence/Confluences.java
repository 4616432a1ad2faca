package com.renrodex.confluence;

import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;
import com.renrodex.item.StoneType;
import com.renrodex.spell.SpellFamilies;
import com.renrodex.spell.SpellFamily;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Decides whether the player currently has a Confluence, and at what {@link ConfluenceTier}.
 *
 * <p>Two things are decided by the same mix of skills:
 *
 * <ol>
 *   <li>the <em>Confluence</em> itself - which pair, or whether it is a pure;</li>
 *   <li>the <em>tier</em> - how well the player has got it, which is what tells a lesser
 *       gesture from a complete one.</li>
 * </ol>
 *
 * <p>The state is read directly from the skills the player actually holds, so a Confluence can
 * never go stale.
 */
public class Confluences {

    /**
     * The outcome of {@link #detect}: a Confluence at a particular tier.
     */
    public record Result(Confluence confluence, ConfluenceTier tier) {}

    /**
     * Detects the player's current Confluence and its tier, or {@code null} if they hold none.
     *
     * <p>At least four skills belonging to a school are needed. The rules, in order:
     *
     * <ol>
     *   <li>Three skills of one school make its pure Confluence; four is the greater form.</li>
     *   <li>Two schools with two skills each make their pair at standard tier.</li>
     *   <li>Two of one school pair it with the first other school that forms a pair, at lesser
     *       tier.</li>
     *   <li>Otherwise the first two schools decide the pair, at lesser tier.</li>
     * </ol>
     */
    public static Result detect(PlayerProgressionData data) {
        // Fewer than four skills can never form a Confluence.
        List<SkillInstance> skills = data.getSkills();
        if (skills.size() < 4) {
            return null;
        }

        List<StoneType> ordered = schoolsInOrder(skills);
        // Only skills that map to a spell family count. Four held skills with one unmapped still
        // return null.
        if (ordered.size() < 4) {
            return null;
        }

        Map<StoneType, Integer> counts = new EnumMap<>(StoneType.class);
        for (StoneType type : ordered) {
            counts.merge(type, 1, Integer::sum);
        }

        StoneType most = null;
        int highest = 0;
        for (Map.Entry<StoneType, Integer> e : counts.entrySet()) {
            // The strict greater-than keeps the first school in enum order on a tie, which makes
            // the 2+2 result deterministic.
            if (e.getValue() > highest) {
                highest = e.getValue();
                most = e.getKey();
            }
        }

        // With four counted schools and a count of 3 or more, the most-represented school is
        // unique.
        if (highest >= 3) {
            // Pure: three or four skills of a single school.
            return new Result(Confluence.pureFor(most),
                    highest == 4 ? ConfluenceTier.GREATER : ConfluenceTier.STANDARD);
        }

        if (highest == 2) {
            // 4 skills as 2+2: both schools contribute equally, and it is already a full pair.
            // Looked for first because the generic lesser pairing below would find one instead.
            for (Map.Entry<StoneType, Integer> e : counts.entrySet()) {
                if (e.getValue() == 2 && e.getKey() != most) {
                    // Returns the pair even if pairFor gives null. In that case the result holds a
                    // null Confluence rather than falling through to the lesser search.
                    return new Result(Confluence.pairFor(most, e.getKey()), ConfluenceTier.STANDARD);
                }
            }
            // Uneven split (e.g. 2/1/1): the most-represented school pairs with the first other
            // school, in skill order, that forms a pair with it - at lesser tier.
            for (StoneType type : ordered) {
                if (type != most) {
                    Confluence pair = Confluence.pairFor(most, type);
                    if (pair != null) {
                        return new Result(pair, ConfluenceTier.LESSER);
                    }
                }
            }
            // Reached only when no other school present forms a pair with the dominant one.
            return null;
        }

        // Every school at most once: the first two schools in skill order decide the pair.
        Confluence pair = Confluence.pairFor(ordered.get(0), ordered.get(1));
        return pair == null ? null : new Result(pair, ConfluenceTier.LESSER);
    }

    private static List<StoneType> schoolsInOrder(List<SkillInstance> skills) {
        List<StoneType> schools = new ArrayList<>();
        for (SkillInstance skill : skills) {
            SpellFamily family = SpellFamilies.get(skill.getSkillId());
            if (family != null) {
                schools.add(family.getStoneType());
            }
        }
        return schools;
    }

    /**
     * Previews what a sequence of chosen schools would make, for the progression screen, so the
     * Confluence can be shown before all choices are made.
     */
    public static Result preview(List<StoneType> chosenSoFar) {
        // Unlike detect, no minimum count is required, so partial picks can be previewed.
        if (chosenSoFar.isEmpty()) {
            return null;
        }
        Map<StoneType, Integer> counts = new EnumMap<>(StoneType.class);
        for (StoneType type : chosenSoFar) {
            counts.merge(type, 1, Integer::sum);
        }

        StoneType most = null;
        int highest = 0;
        for (Map.Entry<StoneType, Integer> e : counts.entrySet()) {
            if (e.getValue() > highest) {
                highest = e.getValue();
                most = e.getKey();
            }
        }

        // Three of one school preview its pure Confluence; two of a single school its lesser form.
        if (highest >= 3) {
            // Four of a school preview the greater form, as detect gives it.
            return new Result(Confluence.pureFor(most),
                    highest == 4 ? ConfluenceTier.GREATER : ConfluenceTier.STANDARD);
        }
        if (highest == 2 && counts.size() == 1) {
            // Two picks of a single school preview the pure Confluence, not a pair.
            return new Result(Confluence.pureFor(most), ConfluenceTier.LESSER);
        }
        if (chosenSoFar.size() >= 2) {
            // Only the first two schools picked decide a previewed pair. A 2+1 mix such as A, B, A
            // or A, A, B pairs A and B regardless of counts.
            List<StoneType> schools = new ArrayList<>(new LinkedHashSet<>(chosenSoFar));
            Confluence pair = Confluence.pairFor(schools.get(0), schools.get(1));
            if (pair != null) {
                return new Result(pair, ConfluenceTier.LESSER);
            }
        }
        return null;
    }
}
