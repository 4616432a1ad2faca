// Stand-in for Iron's Spells' SpellRegistry: every spell by id, built from one table of stats.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.spells.NoneSpell;
import io.redspace.ironsspellbooks.spells.TableSpell;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds every spell from one TABLE row at class load, keyed by spell id in table order; lookups
 * by string or ResourceLocation fall back to the shared none() spell.
 */
public class SpellRegistry {
    /**
     * name school castType minLevel maxLevel minRarity baseMana manaPerLevel basePower powerPerLevel
     * castTicks cooldownSeconds effect [summoned entity]. Effects: see TableSpell.Effect.
     */
    private static final String[] TABLE = {
            "firebolt fire INSTANT 1 10 0 15 2 8 1 0 3 BOLT",
            "flaming_barrage fire LONG 1 5 2 40 5 6 1 30 10 BOLT",
            "burning_dash fire INSTANT 1 5 0 20 5 5 1 0 10 MOVE",
            "fireball fire LONG 1 5 1 40 15 10 3 40 12 BOLT",
            "fire_breath fire CONTINUOUS 1 10 1 5 1 3 1 100 12 BOLT",
            "flaming_strike fire LONG 1 10 1 30 5 6 2 10 8 BOLT",
            "magma_bomb fire LONG 1 10 1 30 5 8 2 20 10 AREA",
            "wall_of_fire fire CONTINUOUS 1 10 2 10 2 4 1 100 15 AREA",
            "icicle ice INSTANT 1 10 0 15 2 6 1 0 2 BOLT",
            "ice_spikes ice LONG 1 10 1 25 4 6 1 20 8 AREA",
            "frostbite ice LONG 1 5 2 40 8 10 2 30 15 BOLT",
            "ray_of_frost ice INSTANT 1 10 1 20 3 8 1 0 8 BOLT",
            "frostwave ice LONG 1 10 2 35 5 6 1 20 12 AREA",
            "frost_step ice INSTANT 1 10 0 20 3 6 1 0 8 MOVE",
            "cone_of_cold ice CONTINUOUS 1 10 1 5 1 2 1 100 12 BOLT",
            "blizzard ice LONG 1 10 2 50 8 4 1 40 20 AREA",
            "ice_block ice LONG 1 10 2 40 5 4 2 30 30 WARD",
            "summon_polar_bear ice LONG 1 10 1 50 10 1 0 40 60 SUMMON summoned_polar_bear",
            "ball_lightning lightning INSTANT 1 10 0 20 3 6 1 0 6 BOLT",
            "lightning_bolt lightning INSTANT 1 10 1 30 5 10 2 0 10 BOLT",
            "volt_strike lightning LONG 1 10 1 30 5 6 2 10 8 BOLT",
            "charge lightning INSTANT 1 3 1 40 10 6 2 0 20 MOVE",
            "chain_lightning lightning INSTANT 1 10 1 25 5 6 1 0 8 TARGET",
            "electrocute lightning CONTINUOUS 1 10 0 5 1 3 1 100 8 BOLT",
            "lightning_lance lightning LONG 1 10 1 30 8 10 2 40 12 BOLT",
            "thunderstorm lightning LONG 1 8 3 60 10 5 1 60 45 AREA",
            "ascension lightning INSTANT 1 10 3 50 10 8 2 0 20 MOVE",
            "magic_missile ender INSTANT 1 10 0 15 2 4 1 0 2 BOLT",
            "shadow_slash ender INSTANT 1 10 1 25 5 8 2 0 8 BOLT",
            "echoing_strikes ender LONG 1 5 3 50 10 5 1 20 30 WARD",
            "teleport ender INSTANT 1 10 0 20 3 8 2 0 5 MOVE",
            "evasion ender LONG 1 10 2 40 8 4 1 20 60 WARD",
            "dragon_breath ender CONTINUOUS 1 10 1 5 1 3 1 100 12 BOLT",
            "summon_swords ender LONG 1 5 2 50 10 1 1 40 60 SUMMON summoned_sword",
            "magic_arrow ender LONG 1 10 1 40 10 12 3 40 8 BOLT",
            "starfall ender CONTINUOUS 1 10 2 10 2 3 1 100 16 AREA",
            "counterspell ender INSTANT 1 1 2 50 0 0 0 0 20 UTILITY",
            "recall ender LONG 1 1 1 50 0 0 0 40 60 UTILITY",
            "pocket_dimension ender LONG 1 1 3 100 0 0 0 80 60 UTILITY",
            "summon_ender_chest ender INSTANT 1 1 1 20 0 0 0 0 10 UTILITY",
            "guiding_bolt holy INSTANT 1 10 0 15 3 6 1 0 8 BOLT",
            "sunbeam holy LONG 1 10 2 40 6 10 2 20 15 AREA",
            "heal holy LONG 1 10 0 25 5 6 2 20 10 HEAL",
            "healing_circle holy LONG 1 10 1 40 8 3 1 30 20 HEAL",
            "blessing_of_life holy INSTANT 1 10 1 30 5 6 2 0 10 HEAL_TARGET",
            "fortify holy LONG 1 10 1 40 10 4 2 40 30 WARD",
            "divine_smite holy LONG 1 10 2 40 8 10 3 20 12 BOLT",
            "greater_heal holy LONG 1 1 3 100 0 50 0 60 60 HEAL",
            "cleanse holy INSTANT 1 1 2 40 0 0 0 0 20 UTILITY",
            "wither_skull blood INSTANT 1 10 0 20 3 6 1 0 6 BOLT",
            "blood_needles blood INSTANT 1 10 1 25 5 4 1 0 8 BOLT",
            "heartstop blood INSTANT 1 10 3 50 10 4 1 0 60 WARD",
            "blood_slash blood INSTANT 1 10 1 30 5 8 2 0 8 BOLT",
            "blood_step blood INSTANT 1 10 1 30 5 6 2 0 10 MOVE",
            "devour blood INSTANT 1 10 1 20 5 6 2 0 12 DRAIN",
            "acupuncture blood LONG 1 10 1 30 5 3 1 20 12 BOLT",
            "ray_of_siphoning blood CONTINUOUS 1 10 1 5 1 2 1 100 12 BOLT",
            "raise_dead blood LONG 1 6 2 50 10 1 1 60 60 SUMMON summoned_zombie",
            "sacrifice blood INSTANT 1 10 1 20 5 10 2 0 6 AREA",
            "wololo evocation INSTANT 1 1 1 30 0 0 0 0 5 UTILITY",
            "spectral_hammer evocation LONG 1 5 1 20 5 0 0 20 6 UTILITY",
            "touch_dig evocation INSTANT 1 1 0 10 0 0 0 0 1 UTILITY",
    };

    private static final Map<String, AbstractSpell> SPELLS = new LinkedHashMap<>();
    private static final AbstractSpell NONE = new NoneSpell();

    static {
        for (String row : TABLE) {
            AbstractSpell spell = new TableSpell(row);
            SPELLS.put(spell.getSpellId(), spell);
        }
    }

    public static AbstractSpell none() { return NONE; }

    /** The spell with this full id ("irons_spellbooks:firebolt"); none() when unknown. */
    public static AbstractSpell getSpell(String spellId) {
        if (spellId == null) return NONE;
        if (spellId.indexOf(':') < 0) spellId = "minecraft:" + spellId;
        return SPELLS.getOrDefault(spellId, NONE);
    }

    public static AbstractSpell getSpell(ResourceLocation id) { return getSpell(id == null ? null : id.toString()); }

    public static List<AbstractSpell> getEnabledSpells() {
        List<AbstractSpell> out = new ArrayList<>();
        for (AbstractSpell s : SPELLS.values()) if (s.isEnabled()) out.add(s);
        return out;
    }
}
