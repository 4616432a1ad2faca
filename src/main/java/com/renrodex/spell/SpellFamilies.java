/*
 * Builds a fixed registry of spell families when the class loads, each mapping a family id to its
 * stone type, target flag, note and ordered chain of namespaced spell ids. Callers look up one
 * family by id, filter by stone, or copy the whole list, all in registration order. A separate,
 * unrelated set of blocked spell ids is answered through isBlocked and blockedSpells.
 */
package com.renrodex.spell;

import com.renrodex.item.StoneType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fixed set of selectable spell families, grouped by stone. Families are
 * kept in insertion order.
 */
public class SpellFamilies {

    /**
     * Must stay declared above the static block: static initializers run in textual order, so
     * moving it below would leave it null when add runs and class loading would fail.
     * LinkedHashMap keeps iteration in registration order, which forStone and all rely on.
     */
    private static final Map<String, SpellFamily> BY_ID = new LinkedHashMap<>();

    /**
     * The varargs chain is passed base spell first, then advancement tiers in order; a call with
     * no chain ids yields a family whose base spell id is null.
     */
    private static void add(String id, String display, StoneType type,
                            boolean requiresTarget, String note, String... chain) {
        // A repeated id would replace the earlier family without error, and the LinkedHashMap
        // keeps that id's original position rather than moving it to the end.
        BY_ID.put(id, new SpellFamily(id, display, type, requiresTarget, note, chain));
    }

    /**
     * Prefixes a bare name with the spell namespace, so s("firebolt") gives
     * "irons_spellbooks:firebolt"; every chain entry and blocked id is written through it.
     */
    private static String s(String rest) { return "irons_spellbooks:" + rest; }

    static {
        // --- Fire ---
        add("fire_bolt", "Fire Bolt", StoneType.FIRE, false, "A fast bolt that later erupts into a barrage.",
                s("firebolt"), s("flaming_barrage"));
        add("fire_dash", "Burning Dash", StoneType.FIRE, false, "A burning forward dash.",
                s("burning_dash"));
        add("fire_cast", "Fireball", StoneType.FIRE, false, "A heavy projectile. Cast time.",
                s("fireball"));
        add("fire_breath", "Fire Breath", StoneType.FIRE, false, "A sustained cone of flame. Channelled.",
                s("fire_breath"));
        add("fire_blade", "Flaming Strike", StoneType.FIRE, false, "A burning weapon strike. Cast time.",
                s("flaming_strike"));
        add("fire_bomb", "Magma Bomb", StoneType.FIRE, false, "A lobbed explosive. Cast time.",
                s("magma_bomb"));

        // --- Ice ---
        add("ice_shard", "Icicle", StoneType.ICE, false, "A shard that grows into spikes, then frostbite.",
                s("icicle"), s("ice_spikes"), s("frostbite"));
        add("ice_ray", "Ray of Frost", StoneType.ICE, false, "A freezing ray that later breaks into a wave.",
                s("ray_of_frost"), s("frostwave"));
        add("ice_step", "Frost Step", StoneType.ICE, false, "A frozen blink.",
                s("frost_step"));
        add("ice_cone", "Cone of Cold", StoneType.ICE, false, "A freezing cone. Channelled.",
                s("cone_of_cold"));
        add("ice_storm", "Blizzard", StoneType.ICE, false, "A wide lingering storm. Cast time.",
                s("blizzard"));
        add("ice_ward", "Ice Block", StoneType.ICE, false, "Encase yourself in ice. Cast time.",
                s("ice_block"));
        add("ice_bear", "Summon Polar Bear", StoneType.ICE, false, "Calls a bear to fight beside you. Cast time.",
                s("summon_polar_bear"));

        // --- Lightning ---
        add("air_bolt", "Ball Lightning", StoneType.AIR, false, "An orb that later calls down a bolt.",
                s("ball_lightning"), s("lightning_bolt"));
        add("air_blade", "Volt Strike", StoneType.AIR, false, "A charged strike that later closes distance.",
                s("volt_strike"), s("charge"));
        // One of three families registered with requiresTarget set to true; the other two are
        // life_blessing and blood_siphon.
        add("air_chain", "Chain Lightning", StoneType.AIR, true, "Arcs between foes. Needs a target.",
                s("chain_lightning"));
        add("air_arc", "Electrocute", StoneType.AIR, false, "A sustained arc. Channelled.",
                s("electrocute"));
        add("air_lance", "Lightning Lance", StoneType.AIR, false, "A thrown lance. Cast time.",
                s("lightning_lance"));
        add("air_storm", "Thunderstorm", StoneType.AIR, false, "Calls a storm overhead. Cast time.",
                s("thunderstorm"));

        // --- Ender ---
        add("ender_bolt", "Magic Missile", StoneType.ENDER, false, "Homing bolts of force.",
                s("magic_missile"));
        add("ender_blade", "Shadow Slash", StoneType.ENDER, false, "A shadow strike that later echoes.",
                s("shadow_slash"), s("echoing_strikes"));
        add("ender_step", "Teleport", StoneType.ENDER, false, "Blink, later with evasion on arrival.",
                s("teleport"), s("evasion"));
        add("ender_breath", "Dragon Breath", StoneType.ENDER, false, "A sustained beam of void. Channelled.",
                s("dragon_breath"));
        add("ender_swords", "Summon Swords", StoneType.ENDER, false, "Calls blades to fight beside you. Cast time.",
                s("summon_swords"));
        add("ender_arrow", "Magic Arrow", StoneType.ENDER, false, "A piercing bolt. Cast time.",
                s("magic_arrow"));
        add("ender_stars", "Starfall", StoneType.ENDER, false, "Rains starlight. Channelled.",
                s("starfall"));

        // --- Holy ---
        add("life_bolt", "Guiding Bolt", StoneType.LIFE, false, "A radiant bolt that grows into a sunbeam.",
                s("guiding_bolt"), s("sunbeam"));
        add("life_heal", "Heal", StoneType.LIFE, false, "Restores your own health.",
                s("heal"));
        add("life_ward", "Healing Circle", StoneType.LIFE, false, "A lingering healing ward. Cast time.",
                s("healing_circle"));
        add("life_blessing", "Blessing of Life", StoneType.LIFE, true, "Heals an ally. Needs a target.",
                s("blessing_of_life"));
        add("life_fortify", "Fortify", StoneType.LIFE, false, "A lasting shield of faith. Cast time.",
                s("fortify"));
        add("life_smite", "Divine Smite", StoneType.LIFE, false, "Calls down judgement. Cast time.",
                s("divine_smite"));

        // --- Blood ---
        add("blood_bolt", "Wither Skull", StoneType.BLOOD, false, "A skull, then needles, then a killing stroke.",
                s("wither_skull"), s("blood_needles"), s("heartstop"));
        add("blood_blade", "Blood Slash", StoneType.BLOOD, false, "A cleaving strike, later a step through.",
                s("blood_slash"), s("blood_step"));
        // Requires a target like chain_lightning, but unlike it has a two-step chain, so the
        // target flag and advancement are independent of each other.
        add("blood_siphon", "Devour", StoneType.BLOOD, true, "Drains a foe. Needs a target.",
                s("devour"), s("acupuncture"));
        add("blood_drain", "Ray of Siphoning", StoneType.BLOOD, false, "A draining beam. Channelled.",
                s("ray_of_siphoning"));
        add("blood_raise", "Raise Dead", StoneType.BLOOD, false, "Summons the fallen. Cast time.",
                s("raise_dead"));
    }

    /**
     * Spells never offered by the selection menu, regardless of stone type.
     *
     * Remove an entry from this set to allow that spell through.
     */
    private static final Set<String> BLOCKED = Set.of(
            s("wall_of_fire"),
            s("ascension"),
            s("sacrifice"),
            s("wololo"),
            s("spectral_hammer"),
            s("touch_dig"),
            s("counterspell"),
            s("greater_heal"),
            s("cleanse"),
            s("recall"),
            s("pocket_dimension"),
            s("summon_ender_chest")
    );

    /** Returns true if this spell ID is blocked from the selection menu. */
    public static boolean isBlocked(String spellId) {
        // The null check comes first because a set from Set.of throws NullPointerException on
        // contains(null); with it, a null id simply reports false.
        return spellId != null && BLOCKED.contains(spellId);
    }

    /** Returns the unmodifiable set of blocked spell IDs. */
    public static Set<String> blockedSpells() {
        // Returns the shared Set.of instance itself; since it is immutable, a caller's attempt to
        // add or remove throws UnsupportedOperationException rather than altering the block list.
        return BLOCKED;
    }

    /**
     * Returns null for an unknown id, so callers must handle a missing family.
     */
    public static SpellFamily get(String familyId) { return BY_ID.get(familyId); }

    /**
     * Scans every family linearly and keeps matches in registration order, e.g. FIRE yields
     * fire_bolt, fire_dash, fire_cast, fire_breath, fire_blade, fire_bomb. A stone type with no
     * families, or a null type, gives an empty list, never null.
     */
    public static List<SpellFamily> forStone(StoneType type) {
        // A new list is built on each call, so callers may change it without touching the
        // registry.
        List<SpellFamily> out = new ArrayList<>();
        for (SpellFamily f : BY_ID.values()) if (f.getStoneType() == type) out.add(f);
        return out;
    }

    /**
     * Returns a fresh copy of the values in registration order; the list is independent but the
     * SpellFamily objects in it are the registry's own.
     */
    public static List<SpellFamily> all() {
        return new ArrayList<>(BY_ID.values());
    }
}
