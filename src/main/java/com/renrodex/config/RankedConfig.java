/*
 * Declares every tunable setting of the mod as one NeoForge config spec. Each setting is a public
 * static handle, created once in the static initialiser and read elsewhere through it. The
 * initialiser walks a single ModConfigSpec.Builder from top to bottom: it pushes a named group,
 * defines entries with their defaults, bounds and file comments, then pops back out. Each entry's
 * place in the file therefore follows from the push/pop nesting around its define, not from where
 * its field is declared. SPEC is built last, after every handle has been defined.
 */
package com.renrodex.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Every field is static final, so Java requires the static block below to assign each one exactly
 * once. Adding a field therefore means adding its define call there, and removing a define means
 * removing its field too.
 */
public class RankedConfig {

    /**
     * Built from the builder at the very end of the initialiser, so it contains only the entries
     * whose define calls run before that build call.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Each handle is assigned once by the static block and read through get(). The handle is final
     * and never changes; only the loaded value it reads can.
     */
    public static final ModConfigSpec.DoubleValue HEALTH_PER_RANK;

    // Hunger is scaled per rank rather than by a formula, because the intended
    // curve is not a straight line.
    public static final ModConfigSpec.DoubleValue HUNGER_SPEED_R1;
    public static final ModConfigSpec.DoubleValue HUNGER_SPEED_R2;
    public static final ModConfigSpec.DoubleValue HUNGER_SPEED_R3;
    public static final ModConfigSpec.DoubleValue HUNGER_SPEED_R4;
    /**
     * One handle per rank, 1 through 5; there is no handle for rank 0.
     */
    public static final ModConfigSpec.DoubleValue HUNGER_SPEED_R5;

    /**
     * Per-rank scaling for spell power, mana and melee, plus the flat vanilla attribute bonuses
     * that are defined inside the attributes group.
     */
    public static final ModConfigSpec.DoubleValue SPELL_POWER_PER_RANK;
    public static final ModConfigSpec.DoubleValue MANA_PER_RANK;
    public static final ModConfigSpec.DoubleValue WEAPON_DAMAGE_PER_RANK;
    public static final ModConfigSpec.DoubleValue ARMOR_PER_RANK;
    public static final ModConfigSpec.DoubleValue ARMOR_TOUGHNESS_PER_RANK;
    public static final ModConfigSpec.DoubleValue MAX_ABSORPTION_PER_RANK;
    public static final ModConfigSpec.DoubleValue OXYGEN_BONUS_PER_RANK;
    public static final ModConfigSpec.DoubleValue BLAST_RESISTANCE_PER_RANK;
    public static final ModConfigSpec.DoubleValue LUCK_PER_RANK;
    public static final ModConfigSpec.DoubleValue MINING_EFFICIENCY_PER_RANK;
    /**
     * These switches are defined in different groups: DEBUG_OVERLAY_DEFAULT under debug, and the
     * casting ones directly under progression.
     */
    public static final ModConfigSpec.BooleanValue DEBUG_OVERLAY_DEFAULT;
    public static final ModConfigSpec.IntValue MIN_CAST_INTERVAL_TICKS;
    public static final ModConfigSpec.BooleanValue USE_IRONS_COOLDOWNS;
    /**
     * Both lists hold raw strings in an 'id=value' form. The spec only checks that each entry is a
     * String, so splitting out the id and the number, and deciding what a malformed entry means,
     * happen wherever these are read.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SPELL_MANA_MULTIPLIERS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SPELL_LEVEL_FLOORS;
    public static final ModConfigSpec.DoubleValue CAST_COST_CAP;

    /**
     * The three regen-cost handles end up inside the hunger group rather than beside it, because
     * they are defined before that group's pop.
     */
    public static final ModConfigSpec.BooleanValue NORMALISE_REGEN_COST;
    public static final ModConfigSpec.DoubleValue REGEN_COST_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue REGEN_EXHAUSTION_PER_HEALTH;
    public static final ModConfigSpec.BooleanValue CANCEL_CAST_ON_CROUCH;

    /**
     * Flight handles, all defined under the flight group. The rank gates are plain ints, each
     * checked only against its own 0 to 5 or 1 to 5 range.
     */
    public static final ModConfigSpec.IntValue GLIDE_MIN_RANK;
    public static final ModConfigSpec.IntValue FLAP_MIN_RANK;
    public static final ModConfigSpec.IntValue CREATIVE_FLIGHT_MIN_RANK;
    public static final ModConfigSpec.IntValue FLAP_CHARGES;
    public static final ModConfigSpec.IntValue FLAP_CHARGES_UPGRADED;
    public static final ModConfigSpec.IntValue FLAP_UPGRADE_RANK;
    public static final ModConfigSpec.IntValue FLAP_DURATION_TICKS;
    public static final ModConfigSpec.DoubleValue FLAP_TARGET_SPEED;
    public static final ModConfigSpec.DoubleValue FLAP_INITIAL_KICK;
    public static final ModConfigSpec.BooleanValue PREVENT_GLIDE_FALL_DAMAGE;
    public static final ModConfigSpec.BooleanValue PREVENT_GLIDE_WALL_DAMAGE;
    public static final ModConfigSpec.IntValue GLIDE_DAMAGE_GRACE_TICKS;
    public static final ModConfigSpec.BooleanValue FLAP_CANCEL_DESCENT;
    public static final ModConfigSpec.DoubleValue FLAP_UPLIFT;
    public static final ModConfigSpec.BooleanValue SHOW_WINGS;
    public static final ModConfigSpec.BooleanValue WING_PARTICLES;

    /**
     * Compat handles that control the timed inventory resend after a player joins.
     */
    public static final ModConfigSpec.BooleanValue RESYNC_INVENTORY_ON_JOIN;
    public static final ModConfigSpec.IntValue RESYNC_FIRST_DELAY_TICKS;
    public static final ModConfigSpec.IntValue RESYNC_SECOND_DELAY_TICKS;


    /**
     * Take-off handles, defined under the takeoff group.
     */
    public static final ModConfigSpec.IntValue TAKEOFF_MIN_RANK;
    public static final ModConfigSpec.IntValue TAKEOFF_MAX_CHARGE_TICKS;
    public static final ModConfigSpec.DoubleValue TAKEOFF_MIN_HEIGHT;
    public static final ModConfigSpec.DoubleValue TAKEOFF_MAX_HEIGHT;
    public static final ModConfigSpec.IntValue TAKEOFF_COOLDOWN_TICKS;
    public static final ModConfigSpec.BooleanValue TAKEOFF_REQUIRES_GROUND;

    /**
     * A double rather than an int, so fractional payouts survive the multipliers; for example 5 ×
     * 0.25 gives 1.25.
     */
    public static final ModConfigSpec.DoubleValue XP_BASE_PER_CAST;
    // XP needed per skill level, by player rank.
    public static final ModConfigSpec.IntValue XP_PER_LEVEL_R1;
    public static final ModConfigSpec.IntValue XP_PER_LEVEL_R2;
    public static final ModConfigSpec.IntValue XP_PER_LEVEL_R3;
    public static final ModConfigSpec.IntValue XP_PER_LEVEL_R4;
    public static final ModConfigSpec.IntValue XP_PER_LEVEL_R5;

    /**
     * The outer two are open-ended: any enemy two or more ranks above uses PLUS_TWO, and two or
     * more below uses MINUS_TWO. Five handles therefore cover every possible gap.
     */
    public static final ModConfigSpec.DoubleValue XP_MULT_PLUS_TWO;
    public static final ModConfigSpec.DoubleValue XP_MULT_PLUS_ONE;
    public static final ModConfigSpec.DoubleValue XP_MULT_EQUAL;
    public static final ModConfigSpec.DoubleValue XP_MULT_MINUS_ONE;
    public static final ModConfigSpec.DoubleValue XP_MULT_MINUS_TWO;
    public static final ModConfigSpec.IntValue XP_FREE_AWARDS_PER_MOB;
    public static final ModConfigSpec.IntValue XP_TAPER_AWARDS_PER_MOB;
    public static final ModConfigSpec.IntValue CAST_RESOLVE_TICKS;
    public static final ModConfigSpec.DoubleValue XP_AOE_SECONDARY_SHARE;

    /**
     * Combat-window, logging and rank-gap handles, all defined under skill_xp or its nested
     * rank_gap group.
     */
    public static final ModConfigSpec.IntValue COMBAT_WINDOW_TICKS;
    public static final ModConfigSpec.BooleanValue XP_AWARD_LOGGING;
    public static final ModConfigSpec.BooleanValue RANK_GAP_PENALTY_ENABLED;
    public static final ModConfigSpec.IntValue RANK_GAP_THRESHOLD;
    public static final ModConfigSpec.DoubleValue RANK_GAP_OUTGOING_MULT;
    public static final ModConfigSpec.DoubleValue RANK_GAP_INCOMING_MULT;

    /**
     * Enemy rank assignment handles: which mobs get a rank, which copy a nearby player's rank
     * instead, and how the rank is shown.
     */
    public static final ModConfigSpec.BooleanValue RANK_ONLY_HOSTILES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> RANK_EXCLUDED_ENTITIES;
    public static final ModConfigSpec.DoubleValue SUMMON_OWNER_RADIUS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SUMMON_ENTITY_TYPES;
    public static final ModConfigSpec.BooleanValue SHOW_MOB_RANK_NAME;
    public static final ModConfigSpec.BooleanValue ALWAYS_SHOW_MOB_RANK;

    public static final ModConfigSpec.IntValue RANK_ASSIGN_DELAY;

    /**
     * Boss detection handles: BOSS_MARKER_KEYS names persistent-data keys to look for, and
     * BOSS_RANK_BONUS is added on top of the dimension roll.
     */
    public static final ModConfigSpec.BooleanValue BOSS_RANK_BONUS_ENABLED;
    public static final ModConfigSpec.IntValue BOSS_RANK_BONUS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BOSS_MARKER_KEYS;

    // Per-dimension rank range and the chance of landing on the LOW end of it.
    public static final ModConfigSpec.IntValue OVERWORLD_MIN;
    public static final ModConfigSpec.IntValue OVERWORLD_MAX;
    public static final ModConfigSpec.DoubleValue OVERWORLD_LOW_CHANCE;
    public static final ModConfigSpec.IntValue NETHER_MIN;
    public static final ModConfigSpec.IntValue NETHER_MAX;
    public static final ModConfigSpec.DoubleValue NETHER_LOW_CHANCE;
    public static final ModConfigSpec.IntValue END_MIN;
    public static final ModConfigSpec.IntValue END_MAX;
    public static final ModConfigSpec.DoubleValue END_LOW_CHANCE;
    public static final ModConfigSpec.IntValue DEFAULT_MIN;
    public static final ModConfigSpec.IntValue DEFAULT_MAX;
    public static final ModConfigSpec.DoubleValue DEFAULT_LOW_CHANCE;

    /**
     * Mob health and damage are each tuned two ways: a per-rank fraction and a five-entry list,
     * both defined under the scaling group.
     */
    public static final ModConfigSpec.DoubleValue MOB_HEALTH_PER_RANK;
    public static final ModConfigSpec.ConfigValue<List<? extends Double>> MOB_HEALTH_BY_RANK;
    public static final ModConfigSpec.ConfigValue<List<? extends Double>> MOB_DAMAGE_BY_RANK;
    public static final ModConfigSpec.DoubleValue MOB_DAMAGE_PER_RANK;
    public static final ModConfigSpec.DoubleValue MOB_ARMOR_PER_RANK;
    public static final ModConfigSpec.DoubleValue MOB_SPEED_PER_RANK;

    /**
     * Structure bonus handles, defined in the structures group nested under enemy_ranks.
     */
    public static final ModConfigSpec.IntValue STRUCTURE_RANK_BONUS;
    public static final ModConfigSpec.BooleanValue STRUCTURE_BONUS_ALL;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> STRUCTURE_RANK_LIST;

    /**
     * Skill stone drop handles, all under skill_stone_drops. Several of their key names repeat in
     * the coin group.
     */
    public static final ModConfigSpec.DoubleValue STONE_ORE_CHANCE;

    public static final ModConfigSpec.DoubleValue STONE_MOB_BASE_CHANCE;
    public static final ModConfigSpec.DoubleValue STONE_MOB_CHANCE_PER_RANK;
    public static final ModConfigSpec.DoubleValue STONE_CHEST_CHANCE;
    public static final ModConfigSpec.IntValue STONE_CHEST_MAX;
    public static final ModConfigSpec.DoubleValue STONE_STARTER_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue STONE_DROP_LOGGING;

    public static final ModConfigSpec.DoubleValue STONE_LOOTING_PER_LEVEL;

    public static final ModConfigSpec.DoubleValue STONE_FORTUNE_PER_LEVEL;

    /**
     * Blocked-item handles; BLOCKED_ITEMS holds the id patterns and the rest switch the
     * interception and the sweep.
     */
    public static final ModConfigSpec.BooleanValue BLOCK_ITEMS_ENABLED;
    public static final ModConfigSpec.BooleanValue BLOCK_ITEMS_SWEEP_INVENTORY;
    public static final ModConfigSpec.IntValue BLOCK_ITEMS_SWEEP_INTERVAL;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_ITEMS;
    public static final ModConfigSpec.BooleanValue BLOCK_ITEMS_LOGGING;

    /**
     * Storage handles that set the row count from the player's rank.
     */
    public static final ModConfigSpec.IntValue STORAGE_MIN_RANK;
    public static final ModConfigSpec.IntValue STORAGE_BASE_ROWS;
    public static final ModConfigSpec.IntValue STORAGE_ROWS_PER_RANK;

    /**
     * Rank coin handles: what each coin restores, its timers, and its drop and chest rolls.
     */
    public static final ModConfigSpec.BooleanValue COINS_ENABLED;
    public static final ModConfigSpec.ConfigValue<List<? extends Double>> COIN_MANA_BY_RANK;
    public static final ModConfigSpec.IntValue COIN_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue COIN_BOOST_TICKS;
    public static final ModConfigSpec.IntValue COIN_DEBUFF_SECONDS;
    public static final ModConfigSpec.DoubleValue COIN_DROP_CHANCE;
    public static final ModConfigSpec.IntValue COIN_MIN_PER_DROP;
    public static final ModConfigSpec.IntValue COIN_MAX_PER_DROP;
    public static final ModConfigSpec.IntValue COIN_LOOTING_BONUS;
    public static final ModConfigSpec.DoubleValue COIN_CHEST_CHANCE;
    public static final ModConfigSpec.IntValue COIN_CHEST_MIN;
    public static final ModConfigSpec.IntValue COIN_CHEST_MAX;
    public static final ModConfigSpec.DoubleValue CONFLUENCE_MIN_HEAL;
    /**
     * Cloud House handles for plot layout, rescue, sleep, vials, door lifetime and palace vial
     * chances.
     */
    public static final ModConfigSpec.IntValue CLOUD_PLOT_SPACING;
    public static final ModConfigSpec.IntValue CLOUD_ISLAND_SIZE;
    public static final ModConfigSpec.IntValue CLOUD_ISLAND_DEPTH;
    public static final ModConfigSpec.IntValue CLOUD_GROUND_Y;
    public static final ModConfigSpec.IntValue CLOUD_VOID_RESCUE_DEPTH;
    public static final ModConfigSpec.BooleanValue CLOUD_SLEEP_SKIPS_NIGHT;
    public static final ModConfigSpec.IntValue CLOUD_VIAL_CAPACITY;
    public static final ModConfigSpec.IntValue CLOUD_VIAL_USE_COST;
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> CLOUD_VIAL_COIN_CHARGE;
    public static final ModConfigSpec.IntValue CLOUD_VIAL_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue CLOUD_PORTAL_LIFETIME_SECONDS;
    public static final ModConfigSpec.DoubleValue CLOUD_PALACE_CHANCE_NETHER;
    public static final ModConfigSpec.DoubleValue CLOUD_PALACE_CHANCE_END;
    public static final ModConfigSpec.DoubleValue CLOUD_PALACE_CHANCE_MODDED;
    /**
     * Defined under debug alongside DEBUG_OVERLAY_DEFAULT.
     */
    public static final ModConfigSpec.BooleanValue DEBUG_COMMANDS;

    static {
        // The builder carries two pieces of state: the current group path, and a pending comment
        // that the next push or define consumes. Statement order here therefore decides both the
        // file layout and which text lands on which key.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Everything up to the matching pop further down lives under progression, including the
        // nested hunger and attributes groups.
        b.push("progression");

        // Measured in half-hearts, so the default 4.0 is two hearts per rank and 20 extra points
        // at rank 5, which doubles a vanilla 20-point bar. The ceiling of 40 allows 200 extra
        // points at rank 5.
        HEALTH_PER_RANK = b
                .comment("Bonus max health (in half-hearts) granted per player rank.")
                .defineInRange("healthPerRank", 4.0, 0.0, 40.0);

        // This text goes to the hunger group itself, because the builder's pending comment
        // attaches to whatever is pushed or defined next.
        b.comment("How fast hunger accrues at each rank, as a fraction of vanilla.",
                  "",
                  "1.0 is normal, 0.5 is half speed, 0.0 means you never grow hungry.",
                  "Rank 0 is always vanilla. Stated per rank rather than as a formula",
                  "because the intended curve is not linear.")
                .push("hunger");
        // Each rank's value is a plain fraction of vanilla, so at the rank 3 default of 0.50 food
        // drains half as fast. The 0.0 to 1.0 bounds mean no rank can make hunger faster than
        // vanilla. From vanilla's 1.0 the defaults step down by 0.25, 0.15, 0.10, 0.25 and 0.25.
        HUNGER_SPEED_R1 = b.defineInRange("hungerSpeedRank1", 0.75, 0.0, 1.0);
        HUNGER_SPEED_R2 = b.defineInRange("hungerSpeedRank2", 0.60, 0.0, 1.0);
        HUNGER_SPEED_R3 = b.defineInRange("hungerSpeedRank3", 0.50, 0.0, 1.0);
        HUNGER_SPEED_R4 = b.defineInRange("hungerSpeedRank4", 0.25, 0.0, 1.0);
        HUNGER_SPEED_R5 = b.defineInRange("hungerSpeedRank5", 0.00, 0.0, 1.0);
        
        // Worked example at the stated 6 exhaustion per point: refilling 20 points of a 40-point
        // bar costs 120 billed point for point. Billed by share, that is half a bar, so it costs
        // what half of a vanilla 20-point bar does: 10 points × 6 = 60.
        NORMALISE_REGEN_COST = b
                .comment("Charge healing against the SHARE of the health bar restored, rather",
                         "than the number of points.",
                         "",
                         "Vanilla bills 6 exhaustion per point healed, so a bigger health pool",
                         "costs proportionally more food to refill -- which turned every rank",
                         "and every piece of health gear into a larger grocery bill. With this",
                         "on, healing a full bar costs the same whatever size the bar is.")
                .define("normaliseRegenCost", true);

        // Multiplies in after normalisation and hunger speed. At rank 3 (0.50) with this at 0.5, a
        // heal costs a quarter of the normalised amount. The 2.0 ceiling allows doubling at most,
        // and 0.0 makes healing cost no food.
        REGEN_COST_MULTIPLIER = b
                .comment("Extra multiplier on healing's food cost, after normalisation and",
                         "the rank's hunger speed. Below 1.0 makes recovery cheaper still.")
                .defineInRange("regenCostMultiplier", 1.0, 0.0, 2.0);

        // Only the rate that normalisation is computed against. The lower bound of 0.1 keeps it
        // above zero.
        REGEN_EXHAUSTION_PER_HEALTH = b
                .comment("Exhaustion vanilla charges per point of health regenerated.",
                         "6.0 in current Minecraft; only change this if that changes.")
                .defineInRange("regenExhaustionPerHealth", 6.0, 0.1, 20.0);
        
        // Closes hunger; the entries that follow sit directly under progression.
        b.pop();

        // The stated example reads as 1 + rank × value, giving 1 + 5 × 0.5 = 3.5. At the 5.0
        // ceiling a rank 5 player would reach 1 + 25 = 26x.
        SPELL_POWER_PER_RANK = b
                .comment("Extra spell power per rank, as a fraction of base.",
                         "0.5 means a rank 5 player deals 3.5x base spell damage.",
                         "This is the main dial if enemies feel spongy.")
                .defineInRange("spellPowerPerRank", 0.5, 0.0, 5.0);

        // Group text for the seven flat bonuses inside attributes. Weapon damage, which this text
        // mentions, is defined after the group's pop, so it sits in progression, not here.
        b.comment("Vanilla attributes granted per rank.",
                  "",
                  "All are ADD_VALUE, not multipliers: every one of these has a base of",
                  "zero, so a percentage would scale nothing. Weapon damage is the only",
                  "multiplicative bonus, because a weapon supplies its own base.")
                .push("attributes");
        // At the default of one point per rank, a rank 5 player gains 5 armour. The 6.0 ceiling
        // gives 5 × 6 = 30 at rank 5, the stated vanilla cap.
        ARMOR_PER_RANK = b
                .comment("Armour points per rank. Vanilla full diamond is 20; the cap is 30.")
                .defineInRange("armorPerRank", 1.0, 0.0, 6.0);
        // Bounded like armour, 0 to 6 per rank; the default gives a rank 5 player 5 toughness.
        ARMOR_TOUGHNESS_PER_RANK = b
                .comment("Toughness per rank.",
                         "",
                         "Matters more than raw armour against the ranks above you: plain",
                         "armour loses effectiveness as a hit gets bigger, and toughness is",
                         "what slows that falloff. This is the stat that stops a rank 5 enemy",
                         "removing most of a health bar in one swing.")
                .defineInRange("armorToughnessPerRank", 1.0, 0.0, 6.0);
        // The default 2.0 per rank is room for five golden hearts at rank 5. The 10.0 ceiling
        // allows 50 points of capacity at rank 5.
        MAX_ABSORPTION_PER_RANK = b
                .comment("Absorption capacity per rank. 2.0 is one golden heart.",
                         "",
                         "This raises the CEILING only -- vanilla never fills absorption on its",
                         "own, so without a golden apple or a shielding effect this grants",
                         "headroom that nothing occupies.")
                .defineInRange("maxAbsorptionPerRank", 2.0, 0.0, 10.0);
        OXYGEN_BONUS_PER_RANK = b
                .comment("Breath bonus per rank. Each point roughly doubles time underwater.")
                .defineInRange("oxygenBonusPerRank", 1.0, 0.0, 5.0);
        // The 0.2 ceiling stops five ranks from passing full immunity: 5 × 0.2 = 1.0 at rank 5.
        // The default reaches 5 × 0.1 = 0.5.
        BLAST_RESISTANCE_PER_RANK = b
                .comment("Explosion knockback resistance per rank. 1.0 total is immunity,",
                         "so 0.1 per rank reaches half at rank 5.")
                .defineInRange("blastResistancePerRank", 0.1, 0.0, 0.2);
        LUCK_PER_RANK = b
                .comment("Luck per rank. Affects fishing and loot table quality rolls.")
                .defineInRange("luckPerRank", 0.5, 0.0, 5.0);
        // Added per rank, so the default 1.0 gives a rank 5 player 5 extra mining efficiency on
        // top of tool and enchantments.
        MINING_EFFICIENCY_PER_RANK = b
                .comment("Mining speed bonus per rank, added on top of any tool and enchants.")
                .defineInRange("miningEfficiencyPerRank", 1.0, 0.0, 10.0);
        b.pop();

        // Defined after the attributes pop, so it sits directly under progression. At the default,
        // rank 5 adds 500 to Iron's max mana.
        MANA_PER_RANK = b
                .comment("Bonus max mana per rank, added to Iron's max mana attribute.")
                .defineInRange("manaPerRank", 100.0, 0.0, 2000.0);

        // The text's example uses 0.3, giving 1 + 5 × 0.3 = 2.5. At the actual default of 0.5, a
        // rank 5 player hits for 1 + 5 × 0.5 = 3.5x, the same as the spell power default.
        WEAPON_DAMAGE_PER_RANK = b
                .comment("Extra melee attack damage per rank, as a fraction of base.",
                         "Keeps swords and axes viable alongside scaling spells.",
                         "0.3 means a rank 5 player hits for 2.5x base weapon damage.")
                .defineInRange("weaponDamagePerRank", 0.5, 0.0, 3.0);

        // The default 30 ticks is 1.5 seconds between casts. 0 removes the interval, and the 200
        // ceiling is 10 seconds.
        MIN_CAST_INTERVAL_TICKS = b
                .comment("Minimum ticks between skill casts, enforced on the server.",
                         "20 ticks = 1 second. With Iron's own cooldowns off, this is what",
                         "paces casting.")
                .defineInRange("minCastIntervalTicks", 30, 0, 200);

        USE_IRONS_COOLDOWNS = b
                .comment("Apply Iron's own per-spell cooldowns as well.",
                         "",
                         "Off by default. Their cooldowns assume a spellbook holding several",
                         "spells, so twenty or thirty seconds on a big one is fine there. Here",
                         "a skill is one of only four abilities, and that reads as the ability",
                         "being broken rather than as a cost.")
                .define("useIronsCooldowns", false);

        CANCEL_CAST_ON_CROUCH = b
                .comment("Crouching prevents casting.",
                         "",
                         "Crouch to hold fire, stand to commit. This blocks a cast starting",
                         "rather than interrupting one already underway: interrupting left the",
                         "client drawing the animation and applying the casting movement",
                         "penalty long after the server had stopped, because Iron's tracks",
                         "casting state client-side as well.")
                .define("cancelCastOnCrouch", true);

        // Example: with this at 0.5 and 400 max mana, no single cast charges more than 200. The
        // 0.05 floor always lets a cast cost at least a twentieth of the pool, and 1.0 allows the
        // whole pool, which is the disabled setting.
        CAST_COST_CAP = b
                .comment("Largest share of your maximum mana a single cast may cost.",
                         "",
                         "Iron's prices spells against its own progression -- Black Hole asks",
                         "300 at level 1, more than a rank 1 player can hold without gear. Such",
                         "a skill could never be cast, and so never levelled. Capping keeps",
                         "relative costs intact below the ceiling while guaranteeing every",
                         "skill is usable. Set to 1.0 to disable.")
                .defineInRange("castCostCap", 1.0, 0.05, 1.0);

        // Each entry is one string, a spell id and a level joined by '='. New entries start from
        // the empty-string supplier, and any entry that is not a String fails validation. Because
        // empty lists are allowed, clearing it is valid and leaves every spell at its lowest
        // level.
        SPELL_LEVEL_FLOORS = b
                .comment("Minimum Iron's spell level, as 'spellId=level'.",
                         "",
                         "A skill at rank 1 level 0 casts its spell at the lowest level that",
                         "spell has. For most that is fine, but Heal at level 1 of 8 restores",
                         "half a heart, which is not worth a slot or the mana. A floor lifts",
                         "the bottom of the range without touching the top, so the skill still",
                         "grows -- it just starts somewhere useful.")
                .defineListAllowEmpty("spellLevelFloors",
                        List.of("irons_spellbooks:heal=4"), () -> "", o -> o instanceof String);

        // Multiplier form example: id=0.2 on a spell Iron's prices at 300 gives 60. The validator
        // accepts any String, so the spec does not check whether an entry follows either form.
        SPELL_MANA_MULTIPLIERS = b
                .comment("Per-spell mana adjustments. Two forms:",
                         "",
                         "  id=0.2         multiply Iron's own cost by 0.2",
                         "  id=pct:30-50   cost 30% of the player's maximum mana at level 0 of",
                         "                 a rank, rising to 50% at level 4",
                         "",
                         "Empty by default. The percentage form exists for spells Iron's prices",
                         "against its own progression rather than ours -- a flat cost cannot",
                         "follow a player whose mana pool grows with every rank.",
                         "",
                         "Applied to the displayed cost as well as the charged one, so the two",
                         "always agree.")
                .defineListAllowEmpty("spellManaMultipliers", List.of(), () -> "", o -> o instanceof String);
        
        b.pop();

        // Flight gates with the defaults: gliding at rank 2, flaps at 3, the flap upgrade at 4 and
        // creative flight at 5. Each gate is range-checked on its own, so the spec does not force
        // them into that order.
        b.push("flight");

        GLIDE_MIN_RANK = b
                .comment("Rank at which elytra-style gliding unlocks.")
                .defineInRange("glideMinRank", 2, 0, 5);

        FLAP_MIN_RANK = b
                .comment("Rank at which wing flaps unlock.")
                .defineInRange("flapMinRank", 3, 0, 5);

        CREATIVE_FLIGHT_MIN_RANK = b
                .comment("Rank at which creative flight and unlimited flaps unlock.")
                .defineInRange("creativeFlightMinRank", 5, 0, 5);

        // The flap allowance is chosen by rank: this count below flapUpgradeRank,
        // flapChargesUpgraded from it onward, and neither at the creative-flight rank. At the
        // defaults a rank 3 player gets 3 flaps and a rank 4 player gets 6.
        FLAP_CHARGES = b
                .comment("Wing flaps available before landing. Ignored at the creative-flight rank.")
                .defineInRange("flapCharges", 3, 1, 20);

        FLAP_UPGRADE_RANK = b
                .comment("Rank at which the flap allowance increases.",
                         "",
                         "Rank 4 was the one flight rank that granted nothing: gliding arrives",
                         "at 2, flaps at 3, and creative flight at 5.")
                .defineInRange("flapUpgradeRank", 4, 1, 5);

        FLAP_CHARGES_UPGRADED = b
                .comment("Flaps granted from the upgrade rank onward.")
                .defineInRange("flapChargesUpgraded", 6, 1, 20);

        // 12 ticks is 0.6 seconds of thrust per flap; the 60-tick ceiling is 3 seconds.
        FLAP_DURATION_TICKS = b
                .comment("How many ticks a single flap keeps thrusting. A vanilla firework",
                         "runs about 10-16. Longer = further per flap.")
                .defineInRange("flapDurationTicks", 12, 1, 60);

        // At 20 ticks a second, 1.5 blocks per tick means the flap steers toward 30 blocks per
        // second along the look direction.
        FLAP_TARGET_SPEED = b
                .comment("Speed the flap steers you toward, in blocks per tick, along your",
                         "look direction. Vanilla firework is 1.5. This is the main dial:",
                         "raise it for faster flaps, lower it for gentler ones.")
                .defineInRange("flapTargetSpeed", 1.5, 0.2, 5.0);

        // A flap combines several settings from this group: optional zeroing of downward speed,
        // this one-off kick, and flapUplift straight up. The thrust then steers toward
        // flapTargetSpeed for flapDurationTicks.
        FLAP_INITIAL_KICK = b
                .comment("One-off impulse on the flap itself, so it feels like a wing beat",
                         "instead of a slow ramp. Set to 0 for pure firework behaviour.")
                .defineInRange("flapInitialKick", 0.35, 0.0, 3.0);

        PREVENT_GLIDE_FALL_DAMAGE = b
                .comment("Cancel fall damage when landing from a glide.")
                .define("preventGlideFallDamage", true);

        PREVENT_GLIDE_WALL_DAMAGE = b
                .comment("Cancel kinetic (fly-into-wall) damage while gliding.",
                         "This is the damage type that normally kills elytra players.")
                .define("preventGlideWallDamage", true);

        // The default 20 ticks is one second after the glide ends; the 200 ceiling is ten seconds.
        GLIDE_DAMAGE_GRACE_TICKS = b
                .comment("Ticks after a glide ends during which impact damage is still",
                         "suppressed. 20 ticks = 1 second. Covers the landing tick itself.")
                .defineInRange("glideDamageGraceTicks", 20, 0, 200);

        FLAP_CANCEL_DESCENT = b
                .comment("Zero out downward velocity at the moment of a flap, so a wing beat",
                         "arrests a fall instantly instead of dipping first.")
                .define("flapCancelDescent", true);

        // Added on every flap regardless of pitch, so at the default a level flap starts with 0.18
        // blocks per tick of climb, 3.6 blocks per second.
        FLAP_UPLIFT = b
                .comment("Fixed upward velocity added on each flap, on top of the look-direction",
                         "kick. Guarantees a flap gains altitude even when looking level.")
                .defineInRange("flapUplift", 0.18, 0.0, 1.5);

        SHOW_WINGS = b
                .comment("Draw feathered wings on players while they glide or fly.",
                         "This is read on each player's own computer, so anyone can turn the",
                         "wings off for themselves without affecting anyone else.")
                .define("showWings", true);

        WING_PARTICLES = b
                .comment("Show the particle effects that come off the wings (flames, frost, sparks...).",
                         "They grow stronger with rank. Like showWings, this only affects your own screen.")
                .define("wingParticles", true);

        b.pop();

        // Everything up to the next pop sits under takeoff.
        b.push("takeoff");

        TAKEOFF_MIN_RANK = b
                .comment("Rank at which the charged take-off launch unlocks.")
                .defineInRange("takeoffMinRank", 3, 0, 5);

        // The default 30 ticks is 1.5 seconds of holding. At the defaults a tap launches 3 blocks
        // and a full hold launches 20. The min and max heights have separate ranges, so the spec
        // does not enforce their order.
        TAKEOFF_MAX_CHARGE_TICKS = b
                .comment("Ticks of holding the key to reach a full-power launch. 20 ticks = 1 second.")
                .defineInRange("takeoffMaxChargeTicks", 30, 1, 200);

        TAKEOFF_MIN_HEIGHT = b
                .comment("Launch height in blocks for a tap with no charge.")
                .defineInRange("takeoffMinHeight", 3.0, 0.5, 100.0);

        TAKEOFF_MAX_HEIGHT = b
                .comment("Launch height in blocks at full charge.")
                .defineInRange("takeoffMaxHeight", 20.0, 1.0, 200.0);

        // 40 ticks is two seconds. 0 allows back-to-back launches, and 600 is thirty seconds.
        TAKEOFF_COOLDOWN_TICKS = b
                .comment("Cooldown between launches, in ticks.")
                .defineInRange("takeoffCooldownTicks", 40, 0, 600);

        TAKEOFF_REQUIRES_GROUND = b
                .comment("Require the player to be standing on solid ground to launch.",
                         "Setting this false turns take off into a mid-air jump.")
                .define("takeoffRequiresGround", true);

        b.pop();

        // Every key up to the matching pop sits under skill_xp, including the nested cost,
        // rank_delta, fatigue and rank_gap groups.
        b.comment("Skill experience. XP is awarded once per cast, not per hit.")
                .push("skill_xp");

        // The range runs from 20 ticks, one second, to 2400, two minutes.
        COMBAT_WINDOW_TICKS = b
                .comment("How long after trading damage a player still counts as fighting.",
                         "This is what lets healing and utility skills level: cast during this",
                         "window and the skill earns as if it had hit the enemy. 400 = 20s.")
                .defineInRange("combatWindowTicks", 400, 20, 2400);

        // Worked from the stated rule: a cast that catches ten enemies at 0.5 earns 1 + 9 × 0.5 =
        // 5.5 single-enemy payouts. The same cast earns 10 at 1.0 and 1 at 0.0.
        XP_AOE_SECONDARY_SHARE = b
                .comment("Share of experience each enemy after the first pays, on one cast.",
                         "",
                         "The first enemy a cast hits always pays in full. Paying every target",
                         "in full made a spell that caught ten enemies worth ten casts, which",
                         "outran single-target skills by more than the effort justified.",
                         "1.0 restores the old behaviour; 0 means only the first enemy counts.")
                .defineInRange("aoeSecondaryShare", 0.5, 0.0, 1.0);

        XP_AWARD_LOGGING = b
                .comment("Log every experience award, and every cast that arms one.",
                         "Noisy; for working out which skill is being credited and why.")
                .define("xpAwardLogging", false);

        // The text's figure describes 40 ticks, but the default here is 160, eight seconds. The
        // range is 1 to 600 ticks, up to 30 seconds.
        CAST_RESOLVE_TICKS = b
                .comment("After a cast, how long to wait for the player to land a hit before",
                         "falling back to combat context. 40 = 2s.")
                .defineInRange("castResolveTicks", 160, 1, 600);

        // The stated payouts are this base times the rank_delta multipliers: 5 × 1.0 = 5, 5 × 1.6
        // = 8 and 5 × 2.4 = 12. Below the player's rank the same base gives 5 × 0.25 = 1.25 and 5
        // × 0.05 = 0.25.
        XP_BASE_PER_CAST = b
                .comment("Base XP for one cast, before the rank-delta multiplier.",
                         "At the defaults a same-rank enemy pays 5, one rank up pays 8,",
                         "and two or more pays 12.")
                .defineInRange("xpBasePerCast", 5.0, 0.1, 1000.0);

        b.comment("XP needed per skill level, by player rank. A skill needs four levels",
                  "per rank, so rank 1 costs 4x the rank 1 value in total.",
                  "Defaults give 160, 360, 800, 1800 and 3680 per skill for ranks 1 to 5.")
                .push("cost");
        // Taking one skill through every rank at the defaults costs 160 + 360 + 800 + 1800 + 3680
        // = 6800 XP in all. The floor of 1 keeps every level costing something.
        XP_PER_LEVEL_R1 = b.defineInRange("xpPerLevelRank1",  40, 1, 100000);
        XP_PER_LEVEL_R2 = b.defineInRange("xpPerLevelRank2",  90, 1, 100000);
        XP_PER_LEVEL_R3 = b.defineInRange("xpPerLevelRank3", 200, 1, 100000);
        XP_PER_LEVEL_R4 = b.defineInRange("xpPerLevelRank4", 450, 1, 100000);
        // At 920 per level and 5 XP per same-rank cast, one rank 5 level takes 920 / 5 = 184
        // casts, before fatigue or the rank-gap penalties.
        XP_PER_LEVEL_R5 = b.defineInRange("xpPerLevelRank5", 920, 1, 100000);
        b.pop();

        b.comment("Multiplier by how far the enemy's rank sits above or below yours.",
                  "Punching down is deliberately close to worthless.")
                .push("rank_delta");
        // All five share the range 0 to 20, so nothing forces a multiplier to stay above or below
        // its neighbour.
        XP_MULT_PLUS_TWO  = b.defineInRange("multiplierPlusTwoOrMore", 2.4, 0.0, 20.0);
        XP_MULT_PLUS_ONE  = b.defineInRange("multiplierPlusOne",       1.6, 0.0, 20.0);
        XP_MULT_EQUAL     = b.defineInRange("multiplierEqual",         1.0, 0.0, 20.0);
        XP_MULT_MINUS_ONE = b.defineInRange("multiplierMinusOne",      0.25, 0.0, 20.0);
        XP_MULT_MINUS_TWO = b.defineInRange("multiplierMinusTwoOrLess",0.05, 0.0, 20.0);
        b.pop();

        b.comment("How long a single enemy keeps paying out.",
                  "",
                  "Experience is awarded per cast, so without this a trapped mob is an",
                  "endless source: corner something two ranks above you and level every",
                  "skill without ever being in danger. Counting payouts per mob taxes",
                  "only that -- killing things and moving on never reaches the taper.")
                .push("fatigue");
        // With the defaults, casts 1 to 4 against one enemy pay in full and casts 5 to 8 fall from
        // full to nothing, so the ninth pays nothing.
        XP_FREE_AWARDS_PER_MOB = b
                .comment("Payouts a single enemy gives at full value before tapering.")
                .defineInRange("freeAwardsPerMob", 4, 0, 100);
        XP_TAPER_AWARDS_PER_MOB = b
                .comment("Payouts over which the value falls from full to nothing.",
                         "At the defaults an enemy is worth nothing after eight casts.")
                .defineInRange("taperAwardsPerMob", 4, 0, 100);
        b.pop();

        b.comment("Penalties for fighting far above your rank.",
                  "",
                  "These sit on top of the enemy's own rank scaling. Their purpose is to",
                  "make the higher experience multiplier defeat itself: cutting your",
                  "damage means far more casts, while a single enemy is capped on how",
                  "much it will ever pay out. More effort and more danger for no more",
                  "reward.")
                .push("rank_gap");
        // Master switch for the two multipliers below. It has no comment of its own, so only the
        // group text explains it in the file.
        RANK_GAP_PENALTY_ENABLED = b
                .define("rankGapPenaltyEnabled", true);
        // Measured as how far the enemy's rank sits above the player's. At the default 2, a rank 2
        // player facing a rank 4 enemy has reached it.
        RANK_GAP_THRESHOLD = b
                .comment("Ranks above the player at which the penalties begin.")
                .defineInRange("rankGapThreshold", 2, 1, 5);
        // At 0.25 an enemy takes four times as many hits. The 1.0 ceiling means this can only
        // reduce damage dealt, and the 0.01 floor keeps it above zero.
        RANK_GAP_OUTGOING_MULT = b
                .comment("Multiplier on damage the player deals past the threshold.",
                         "0.25 means you deal a quarter of your usual damage.")
                .defineInRange("outgoingDamageMultiplier", 0.25, 0.01, 1.0);
        // Example: an 8-point hit becomes 12 at 1.5. The 1.0 floor means this can only raise
        // damage taken.
        RANK_GAP_INCOMING_MULT = b
                .comment("Multiplier on damage the player takes past the threshold.",
                         "1.5 means you take half again as much.")
                .defineInRange("incomingDamageMultiplier", 1.5, 1.0, 10.0);
        b.pop();

        b.pop();

        // Everything up to the matching pop sits under enemy_ranks, including the dimensions,
        // scaling and structures groups.
        b.push("enemy_ranks");

        RANK_ONLY_HOSTILES = b
                .comment("Only give ranks to hostile mobs. False ranks passive animals too.")
                .define("rankOnlyHostiles", true);

        // The defaults name the two vanilla bosses. The list may be emptied, which leaves no
        // entity type excluded by it.
        RANK_EXCLUDED_ENTITIES = b
                .comment("Entity types that never receive a rank. Vanilla bosses have",
                         "hand-tuned fights and their own damage rules, so rank scaling",
                         "distorts them badly -- an Ender Dragon at rank 4 is roughly 680 HP",
                         "on top of its existing immunities.")
                .defineListAllowEmpty("rankExcludedEntities",
                        List.of("minecraft:ender_dragon", "minecraft:wither"),
                        () -> "", o -> o instanceof String);

        SUMMON_ENTITY_TYPES = b
                .comment("Entity types treated as player summons. These inherit the rank of",
                         "the nearest player instead of rolling for the dimension, so a rank 4",
                         "necromancer raises rank 4 undead.",
                         "",
                         "Iron's own summons are detected via their IMagicSummon interface",
                         "and do not need listing. This is a fallback for other mods whose",
                         "summons expose no owner at all; unknown ids are never matched.")
                .defineListAllowEmpty("summonEntityTypes",
                        List.of("irons_spellbooks:summoned_zombie",
                                "irons_spellbooks:summoned_skeleton",
                                "irons_spellbooks:summoned_polar_bear",
                                "irons_spellbooks:summoned_vex",
                                "irons_spellbooks:summoned_horse"),
                        () -> "", o -> o instanceof String);

        // The radius is in blocks, 1 to 64. At 12, a player standing 13 blocks from the summon is
        // too far away, and the summon rolls for the dimension.
        SUMMON_OWNER_RADIUS = b
                .comment("How close a player must be for a summon to inherit their rank.",
                         "Also the thing that keeps enemy necromancers honest: their undead",
                         "spawn with no player nearby and roll for the dimension as normal.")
                .defineInRange("summonOwnerRadius", 12.0, 1.0, 64.0);

        SHOW_MOB_RANK_NAME = b
                .comment("Prefix ranked mobs with [R1] .. [R5], colour coded by rank.")
                .define("showMobRankName", true);

        ALWAYS_SHOW_MOB_RANK = b
                .comment("Show the rank nameplate at all times rather than only when looked at.",
                         "Useful while testing, noisy in normal play.")
                .define("alwaysShowMobRank", false);

        // The default 5 ticks is a quarter of a second. The floor of 1 means assignment never runs
        // on the tick the entity enters the world.
        RANK_ASSIGN_DELAY = b
                .comment("Ticks to wait after an entity enters the world before assigning its",
                         "rank. Other mods attach their own data during this window --",
                         "Apotheosis marks its bosses a tick or two after spawn. Raise this if",
                         "a mod's bosses still come out unranked.")
                .defineInRange("rankAssignDelayTicks", 5, 1, 100);

        BOSS_RANK_BONUS_ENABLED = b
                .comment("Give extra ranks to mobs another mod has marked as a boss.")
                .define("bossRankBonusEnabled", true);

        // Bounded 0 to 3, so a marked boss gains at most three ranks over its roll. 0 has the same
        // effect as switching bossRankBonusEnabled off.
        BOSS_RANK_BONUS = b
                .comment("Ranks added on top of the dimension roll for a marked boss.")
                .defineInRange("bossRankBonus", 1, 0, 3);

        // The three defaults are different spellings of one mark, so whichever form a mob carries
        // is found.
        BOSS_MARKER_KEYS = b
                .comment("Persistent-data keys that mark a mob as a boss. A mob carrying any",
                         "of these gets bossRankBonus extra ranks. No hard dependency on any",
                         "mod -- unknown keys are simply never found.",
                         "Use /rankedmob dump while looking at a boss to find the real key.")
                .defineListAllowEmpty("bossMarkerKeys",
                        List.of("apotheosis:boss", "apoth.boss", "apotheosis.boss"),
                        () -> "", o -> o instanceof String);

        b.comment("Rank range per dimension, plus the chance of rolling the LOW rank.",
                  "The remainder is spread evenly over the ranks above it, so a 1-2",
                  "range at 0.70 gives about 70% rank 1 and 30% rank 2.")
                .push("dimensions");
        // Each dimension has its own min, max and low chance, each range-checked on its own. With
        // three or more ranks in a range the remainder splits evenly: a 1-3 range at 0.7 gives 70%
        // rank 1 and 15% each for ranks 2 and 3.
        OVERWORLD_MIN = b.defineInRange("overworldMin", 1, 0, 5);
        OVERWORLD_MAX = b.defineInRange("overworldMax", 2, 0, 5);
        OVERWORLD_LOW_CHANCE = b
                .comment("Chance of rank 1 rather than rank 2.")
                .defineInRange("overworldLowChance", 0.7, 0.0, 1.0);
        NETHER_MIN = b.defineInRange("netherMin", 3, 0, 5);
        NETHER_MAX = b.defineInRange("netherMax", 4, 0, 5);
        NETHER_LOW_CHANCE = b
                .comment("Chance of rank 3 rather than rank 4.")
                .defineInRange("netherLowChance", 0.7, 0.0, 1.0);
        // At the End defaults this gives 90% rank 4 and 10% rank 5.
        END_MIN = b.defineInRange("endMin", 4, 0, 5);
        END_MAX = b.defineInRange("endMax", 5, 0, 5);
        END_LOW_CHANCE = b
                .comment("Chance of rank 4 rather than rank 5.")
                .defineInRange("endLowChance", 0.9, 0.0, 1.0);

        // No push follows this text, so it attaches to defaultMin, the next key defined, rather
        // than to a group.
        b.comment("Fallback for modded dimensions such as Blue Skies.");
        DEFAULT_MIN = b.defineInRange("defaultMin", 2, 0, 5);
        DEFAULT_MAX = b.defineInRange("defaultMax", 3, 0, 5);
        // It has no comment of its own; at the defaults it gives 70% rank 2 and 30% rank 3.
        DEFAULT_LOW_CHANCE = b.defineInRange("defaultLowChance", 0.7, 0.0, 1.0);
        b.pop();

        b.comment("Stat scaling per rank. Health and damage are multipliers on the",
                  "mob's base value; armour is flat. The curve is intentionally steep",
                  "so one rank above the player is a real fight and two is a bad idea.")
                .push("scaling");
        // The text gives 0.6 as an example, but the default here is 1.4, which is +140% of base
        // per rank on that reading.
        MOB_HEALTH_PER_RANK = b
                .comment("Extra max health per rank, as a fraction of base. 0.6 = +60% per rank.")
                .defineInRange("mobHealthPerRank", 1.4, 0.0, 5.0);
        // From the default list, a 20-health mob at rank 3 gains 20 × 3.0 = 60, for 80 in all, and
        // at rank 1 gains only 12. Unlike the allow-empty lists, defineList rejects an empty list.
        // Each entry must be a Double, so write 2.0 rather than 2; a newly added entry starts at
        // 1.0.
        MOB_HEALTH_BY_RANK = b
                .comment("Extra health at each rank, as a fraction of the mob's base.",
                         "Five entries, rank 1 through 5. Overrides mobHealthPerRank above",
                         "unless it has the wrong number of entries.",
                         "",
                         "Deliberately not a straight line. Scaling evenly meant a rank 1",
                         "enemy was as much tougher relative to a fresh player as a rank 5 one",
                         "is to a finished player -- and a fresh player has none of the spell",
                         "power to answer it. These keep the first ranks close to vanilla and",
                         "let the difficulty climb steeply after that.")
                .defineList("mobHealthByRank", List.of(0.6, 1.6, 3.0, 5.0, 7.0), () -> 1.0, o -> o instanceof Double);
        // Same shape as the health list: a mob hitting for 4 at rank 5 gains 4 × 2.25 = 9, hitting
        // for 13.
        MOB_DAMAGE_BY_RANK = b
                .comment("Extra damage at each rank, as a fraction of the mob's base.",
                         "Five entries, rank 1 through 5. Same reasoning as health above.")
                .defineList("mobDamageByRank", List.of(0.2, 0.6, 1.1, 1.7, 2.25), () -> 1.0, o -> o instanceof Double);
        MOB_DAMAGE_PER_RANK = b
                .comment("Extra attack damage per rank, as a fraction of base.")
                .defineInRange("mobDamagePerRank", 0.45, 0.0, 5.0);
        // Flat rather than a fraction, so a rank 3 mob gains 3 × 2 = 6 armour at the default.
        MOB_ARMOR_PER_RANK = b
                .comment("Flat armour points added per rank.")
                .defineInRange("mobArmorPerRank", 2.0, 0.0, 20.0);
        // 0.05 is 5% of base speed for each rank.
        MOB_SPEED_PER_RANK = b
                .comment("Extra movement speed per rank, as a fraction of base. Keep this small.")
                .defineInRange("mobSpeedPerRank", 0.05, 0.0, 1.0);
        b.pop();

        b.comment("Extra ranks for mobs inside generated structures.")
                .push("structures");
        // Bounded 0 to 3. At 1, a mob that rolls rank 2 inside a listed structure becomes rank 3.
        STRUCTURE_RANK_BONUS = b
                .comment("Ranks added to a mob standing inside a listed structure. 0 disables.")
                .defineInRange("structureRankBonus", 1, 0, 3);
        STRUCTURE_BONUS_ALL = b
                .comment("Apply the bonus inside EVERY structure, ignoring the list below.",
                         "Simplest way to cover a modpack without naming anything.")
                .define("structureBonusAll", false);
        // Entries are plain strings. The three modded entries end in .* in regular-expression
        // form, unlike the * wildcards of the blocked-item list.
        STRUCTURE_RANK_LIST = b
                .comment("Structure ids that grant the bonus. Add your own freely --",
                         "unknown ids are simply never matched, so there is no hard",
                         "dependency on any of these mods being installed.")
                .defineListAllowEmpty("structureRankList",
                        List.of(
                                "minecraft:stronghold",
                                "minecraft:monument",
                                "minecraft:fortress",
                                "minecraft:bastion_remnant",
                                "minecraft:ancient_city",
                                "minecraft:mansion",
                                "minecraft:end_city",
                                "dungeoncrawl:dungeon",
                                "dungeons_arise:.*",
                                "dungeonstaverns:.*"
                        ),
                        () -> "", o -> o instanceof String);
        b.pop();

        // Closes enemy_ranks.
        b.pop();

        b.comment("Where skill stones come from. Four stones is an entire build,",
                  "so these are deliberately low -- a find, not a farm.")
                .push("skill_stone_drops");

        // With Fortune III at fortuneBonusPerLevel's default, this becomes 0.02 + 3 × 0.004 =
        // 0.032, about one stone per 31 ores.
        STONE_ORE_CHANCE = b
                .comment("Chance per ore block mined. 0.02 is about one stone per 50 ores.")
                .defineInRange("oreChance", 0.02, 0.0, 1.0);

        // The text's later example, 3% at rank 1 rising to 6% with Looting III, is this 0.03 plus
        // 3 × 0.01.
        STONE_MOB_BASE_CHANCE = b
                .comment("Chance a killed mob drops a stone. Flat across every mob rank.")
                .defineInRange("mobBaseChance", 0.03, 0.0, 1.0);
        STONE_MOB_CHANCE_PER_RANK = b
                .comment("Extra drop chance per rank of the mob killed. Defaults to 0.",
                         "",
                         "Scaling this with rank rewards nobody: by the time a player is",
                         "fighting rank 3+ enemies they already hold four skills, and further",
                         "stones only feed the Stone of Renewal recipe. Left here in case a",
                         "modpack wants it, but the flat rate above is the intended design.")
                .defineInRange("mobChancePerRank", 0.0, 0.0, 1.0);

        STONE_LOOTING_PER_LEVEL = b
                .comment("Extra mob drop chance per level of Looting. 0.01 takes a rank 1 mob",
                         "from 3% to 6% with Looting III.")
                .defineInRange("lootingBonusPerLevel", 0.01, 0.0, 0.5);

        STONE_FORTUNE_PER_LEVEL = b
                .comment("Extra ore drop chance per level of Fortune. Deliberately smaller",
                         "than the Looting bonus: ore mining is far easier to automate, and",
                         "a quarry with Fortune III should not become a stone factory.",
                         "Set to 0 to make Fortune irrelevant to stone drops.")
                .defineInRange("fortuneBonusPerLevel", 0.004, 0.0, 0.5);

        // At 2.0, the ore chance doubles from 0.02 to 0.04 and a mob's from 0.03 to 0.06 until the
        // player holds four skills. The range starts at 1.0, so this can never reduce drops.
        STONE_STARTER_MULTIPLIER = b
                .comment("Multiplier applied to every stone source while the player still has",
                         "fewer than 4 skills.",
                         "",
                         "Without this the opening hours are brutal: a new player needs four",
                         "stones before a single skill exists, so the base rate gets multiplied",
                         "by four before anything happens at all. This front-loads the drops",
                         "so a player is playing the mod within an hour, then settles to the",
                         "normal rate once they are established.",
                         "",
                         "Defaults to 1.0 (off) so the rates above are exactly what you get.",
                         "Try 2.0 if the opening still drags.")
                .defineInRange("starterMultiplier", 1.0, 1.0, 20.0);

        // chestChance, chestMaxCount and lootingBonusPerLevel reappear as key names in rank_coins.
        // They do not clash because each lives under a different group.
        STONE_CHEST_CHANCE = b
                .comment("Chance any given loot chest contains skill stones.")
                .defineInRange("chestChance", 0.35, 0.0, 1.0);
        // At the defaults, a chest that rolls its 0.35 chance holds up to 2 stones.
        STONE_CHEST_MAX = b
                .comment("Maximum stones in one chest when it rolls.")
                .defineInRange("chestMaxCount", 2, 1, 16);

        STONE_DROP_LOGGING = b
                .comment("Log every stone drop roll and its computed chance. Noisy; for",
                         "confirming the drop path works at all.")
                .define("stoneDropLogging", false);

        b.pop();

        b.comment("Items this mod suppresses, so its progression replaces theirs.",
                  "",
                  "Nothing about the other mod is changed -- these items still exist and",
                  "still work. They simply never appear from loot, drops, or anything",
                  "that spawns them into the world.",
                  "",
                  "Entries may be exact ids, or wildcards using *:",
                  "  irons_spellbooks:scroll   exact",
                  "  *spell_book*              contains",
                  "  irons_spellbooks:*        starts with",
                  "",
                  "Note a crafting station's output slot cannot be intercepted. If a",
                  "station can still produce a blocked item, block the station itself.")
                .push("blocked_items");

        // Master switch for the blocked-item group, with no comment of its own.
        BLOCK_ITEMS_ENABLED = b
                .define("blockItemsEnabled", true);

        // The exact entries for the inscription table and scroll forge block the stations
        // themselves, as the group text advises for stations whose output slot cannot be
        // intercepted.
        BLOCKED_ITEMS = b
                .comment("Careful with wildcards: a pattern is matched against the FULL id,",
                         "namespace included. '*spellbook*' looks reasonable and would block",
                         "every item Iron's adds, because the namespace is irons_spellbooks.",
                         "",
                         "The defaults below catch the scroll and all sixteen spell books,",
                         "and nothing else in that namespace.")
                .defineListAllowEmpty("blockedItems",
                        List.of("irons_spellbooks:scroll",
                                "*spell_book*",
                                "*_ink",
                                "irons_spellbooks:inscription_table",
                                "irons_spellbooks:scroll_forge"),
                        () -> "", o -> o instanceof String);

        BLOCK_ITEMS_SWEEP_INVENTORY = b
                .comment("Also remove blocked items from player inventories.",
                         "",
                         "Loot, drops and world items are all intercepted, but a crafting",
                         "station's output slot is not: the Scroll Forge and Inscription Table",
                         "hand an item straight to the player. Sweeping closes that, and every",
                         "other route that skips the world.")
                .define("blockItemsSweepInventory", true);

        // The 5-tick floor allows at most four sweeps a second; the 200-tick ceiling spaces them
        // ten seconds apart.
        BLOCK_ITEMS_SWEEP_INTERVAL = b
                .comment("Ticks between inventory sweeps. 20 is once a second.")
                .defineInRange("blockItemsSweepIntervalTicks", 20, 5, 200);

        BLOCK_ITEMS_LOGGING = b
                .comment("Log every blocked item. Use it to confirm the patterns match.")
                .define("blockItemsLogging", false);

        b.pop();

        b.comment("Rank coins. A coin carries the rank of whatever dropped it, so",
                  "where you hunt decides what you collect rather than how long.")
                .push("rank_coins");

        COINS_ENABLED = b
                .define("coinsEnabled", true);

        // The defaults give 40 × rank, so a rank 4 coin restores 160. New entries start at 40.0,
        // each entry must be a Double, and defineList rejects an empty list.
        COIN_MANA_BY_RANK = b
                .comment("Mana restored by each coin rank, 1 through 5.",
                         "",
                         "Set by the COIN, not the drinker -- a rank 2 coin restores 80 to",
                         "anyone. That is what makes reaching above your rank worth the risk,",
                         "and what makes a low coin a poor snack for a high-rank player.")
                .defineList("coinManaByRank",
                        List.of(40.0, 80.0, 120.0, 160.0, 200.0),
                        () -> 40.0, o -> o instanceof Double);

        // The range reaches 24000 ticks, twenty minutes.
        COIN_COOLDOWN_TICKS = b
                .comment("Cooldown after eating any coin, in ticks. 600 is 30 seconds.",
                         "Applies across every coin rank at once, so a pocketful of mixed",
                         "coins is not a way around it.")
                .defineInRange("coinCooldownTicks", 600, 0, 24000);

        // The 20-tick floor keeps at least one second of boost; 24000 ticks is twenty minutes.
        COIN_BOOST_TICKS = b
                .comment("How long borrowed power lasts before the bill lands, in ticks.",
                         "1200 is one minute.",
                         "",
                         "This delay is the entire mechanic. It is long enough to finish a",
                         "fight you should have lost, or to run from one you cannot. Shorten",
                         "it and reaching above your rank becomes simply a bad idea rather",
                         "than a gamble.")
                .defineInRange("coinBoostTicks", 1200, 20, 24000);

        // Duration is this times the rank gap: eating a rank 5 coin at rank 2 overreaches by 3,
        // giving 3 × 60 = 180 seconds. 0 makes every duration zero.
        COIN_DEBUFF_SECONDS = b
                .comment("Debuff duration per rank of overreach, in seconds.",
                         "",
                         "Multiplied by the gap, so one rank above is brief and four ranks",
                         "above is a long walk home. Health bottoms out at half a heart",
                         "whatever the gap, so the debuffs are what make a big reach worse",
                         "than a small one.")
                .defineInRange("coinDebuffSeconds", 60, 0, 600);

        // Rolled once per slain ranked enemy, so at 0.2 about one kill in five drops coins.
        COIN_DROP_CHANCE = b
                .comment("Chance a slain ranked enemy drops coins.")
                .defineInRange("dropChance", 0.2, 0.0, 1.0);
        // Min and max per drop are bounded separately, 1 to 64 each, so the spec does not enforce
        // their order.
        COIN_MIN_PER_DROP = b
                .comment("Fewest coins in a drop.")
                .defineInRange("minPerDrop", 1, 1, 64);
        COIN_MAX_PER_DROP = b
                .comment("Most coins in a drop, before Looting.")
                .defineInRange("maxPerDrop", 3, 1, 64);
        // With Looting III and the defaults, a drop can reach 3 + 3 × 2 = 9 coins.
        COIN_LOOTING_BONUS = b
                .comment("Extra coins each Looting level may add.",
                         "",
                         "Looting raises the count rather than the chance: improving the odds",
                         "of a drop that already happens most of the time is barely felt,",
                         "whereas adding to the pile is.")
                .defineInRange("lootingBonusPerLevel", 2, 0, 20);

        COIN_CHEST_CHANCE = b
                .comment("Chance a loot chest contains coins.")
                .defineInRange("chestChance", 0.4, 0.0, 1.0);
        // No comment of its own. A chest that rolls its 0.4 chance holds 4 to 12 coins at the
        // defaults; the two bounds are checked separately.
        COIN_CHEST_MIN = b
                .defineInRange("chestMinCount", 4, 1, 64);
        COIN_CHEST_MAX = b
                .defineInRange("chestMaxCount", 12, 1, 64);

        b.pop();

        b.comment("Dimensional storage, opened with its own key.")
                .push("storage");

        // The floor of 1 means storage can never be available at rank 0.
        STORAGE_MIN_RANK = b
                .comment("Rank at which storage unlocks.")
                .defineInRange("storageMinRank", 1, 1, 5);
        STORAGE_BASE_ROWS = b
                .comment("Rows at the unlocking rank. 3 is a vanilla chest.")
                .defineInRange("baseRows", 3, 1, 11);
        // Worked from the text: rows are baseRows plus rowsPerRank for each rank past the first,
        // so rank 3 has 3 + 2 × 2 = 7.
        STORAGE_ROWS_PER_RANK = b
                .comment("Extra rows for each rank beyond the first.",
                         "At the defaults: 3 rows at rank 1, then 5, 7, 9 and 11.",
                         "Six rows are visible at once and the rest scrolls.")
                .defineInRange("rowsPerRank", 2, 0, 4);

        b.pop();

        b.comment("Confluence tuning.")
                .push("confluences");

        // Bounded 0 to 20. At 1.0 or below, the 1.0-point heals from natural regeneration are no
        // longer below the threshold and trigger again.
        CONFLUENCE_MIN_HEAL = b
                .comment("Smallest heal that counts as deliberate.",
                         "",
                         "Confluences that fire on being healed -- Transfusion's splash and",
                         "Cauterise's cleanse -- ignore anything below this. Natural",
                         "regeneration and Regeneration I both heal exactly 1.0 at a time, so",
                         "2.0 excludes them while catching any real heal.",
                         "",
                         "Effects that merely increase healing received are not affected;",
                         "there is no harm in those applying to regeneration.")
                .defineInRange("minHealToTrigger", 2.0, 0.0, 20.0);

        b.pop();

        b.comment("The Cloud House.")
                .push("cloud_house");

        // Default 5000 blocks between houses; 1000 is the least the range allows.
        CLOUD_PLOT_SPACING = b
                .comment("Blocks between one player's house and the next.",
                         "",
                         "Each house is recorded with its own coordinates when it is made, so",
                         "changing this only affects houses created afterwards.")
                .defineInRange("plotSpacing", 5000, 1000, 1_000_000);
        // At 32 the grass square is 32 × 32 = 1024 blocks, and because 32 is even it has no single
        // centre block.
        CLOUD_ISLAND_SIZE = b
                .comment("Width and length of the island, in blocks. A flat square of",
                         "ordinary grass with the exit door standing on top of it.",
                         "",
                         "Only the door and the two blocks you arrive on are indestructible.",
                         "An even size has no single centre block.",
                         "",
                         "Applies when a plot is built, or rebuilt with /cloudhouse rebuild.",
                         "Existing plots keep their size until then, but gain the indestructible",
                         "arrival blocks the next time anyone arrives. Minimum 12 so the door",
                         "always stands on the island.")
                .defineInRange("islandSize", 32, 12, 128);
        // At the default 2, one grass layer sits over one dirt layer; at 8, grass sits over seven
        // layers of dirt.
        CLOUD_ISLAND_DEPTH = b
                .comment("How many blocks thick the island is. The top layer is grass and the",
                         "layers under it are dirt -- grass under another block turns to dirt",
                         "on its own anyway.",
                         "",
                         "New houses are built this thick. For an existing house, the owner can",
                         "run /cloudhouse deepen to add the extra layers underneath without",
                         "touching anything on top; /cloudhouse rebuild also applies it, but",
                         "wipes the island.")
                .defineInRange("islandDepth", 2, 1, 8);
        CLOUD_GROUND_Y = b
                .comment("Height of the island's grass layer. Applies to new houses only.")
                .defineInRange("groundY", 64, 0, 200);
        // With groundY at 64 and this at 48, a falling player is caught around 64 − 48 = y 16.
        CLOUD_VOID_RESCUE_DEPTH = b
                .comment("How far below the island a player falls before being caught.",
                         "",
                         "They are set down at the front door with their fall cancelled. Too",
                         "small and a player digging down is caught mid-build; too large and a",
                         "fall off the edge lasts uncomfortably long.")
                .defineInRange("voidRescueDepth", 48, 8, 200);
        CLOUD_SLEEP_SKIPS_NIGHT = b
                .comment("Whether everyone in the Cloud House sleeping passes the night.",
                         "",
                         "The dimension cannot move the clock by itself, so this moves the",
                         "overworld's. Off, sleepers are woken at dawn while the night carries",
                         "on elsewhere.")
                .define("sleepSkipsNight", true);
        // One rank 1 coin is 1 charge, so capacity and coin charges share a single unit.
        CLOUD_VIAL_CAPACITY = b
                .comment("Charge a Cloud House Vial holds when full.",
                         "",
                         "Measured so that one rank 1 coin is 1. At 36, thirty-six rank 1 coins",
                         "fill an empty vial.")
                .defineInRange("vialCapacity", 36, 1, 100000);
        // At 36 capacity and 12 per door, a full vial opens 36 / 12 = 3 doors. A vial holding less
        // than 12 opens none.
        CLOUD_VIAL_USE_COST = b
                .comment("Charge one door costs, and the least charge that will open one.",
                         "12 against a capacity of 36 is three doors from full.")
                .defineInRange("vialUseCost", 12, 1, 100000);
        // Each entry is nine times the last, 9^0 through 9^4. A rank 2 coin adds 9, a quarter of a
        // vial, and a rank 3 coin's 81 fills 2.25 vials. Entries must be Integers, new ones start
        // at 1, and an empty list fails validation.
        CLOUD_VIAL_COIN_CHARGE = b
                .comment("Charge each coin rank gives, rank 1 through 5.",
                         "",
                         "Nine of a coin make one of the next rank, so the values step up by",
                         "nine each time. The higher coins hugely overfill a vial that holds",
                         "36 -- that is the coin economy working as designed, and a rank 3",
                         "coin can be broken down into rank 2 coins by the existing recipe.")
                .defineList("vialCoinCharge",
                        List.of(1, 9, 81, 729, 6561),
                        () -> 1, o -> o instanceof Integer);
        CLOUD_VIAL_COOLDOWN_TICKS = b
                .comment("Ticks before a vial can be used again after opening a door. 60 is 3 seconds.")
                .defineInRange("vialCooldownTicks", 60, 0, 2400);
        // The range runs from 10 seconds to 86400, a full day.
        CLOUD_PORTAL_LIFETIME_SECONDS = b
                .comment("How long a door outside stays open if its owner has not come home.",
                         "It also closes the moment its owner returns. 600 is ten minutes.")
                .defineInRange("portalLifetimeSeconds", 600, 10, 86400);

        // 0.0025 is one chest in 400; the End's default 0.005 is one in 200.
        CLOUD_PALACE_CHANCE_NETHER = b
                .comment("Chance a chest in the Nether holds a Cloud Palace Vial.",
                         "The overworld never does. Vials only turn up in chests, never from mobs.")
                .defineInRange("palaceChanceNether", 0.0025, 0.0, 1.0);
        CLOUD_PALACE_CHANCE_END = b
                .comment("Chance a chest in the End holds a Cloud Palace Vial.",
                         "Higher than the Nether, but End chests are far scarcer, so in practice",
                         "the End is still the rarer source.")
                .defineInRange("palaceChanceEnd", 0.005, 0.0, 1.0);
        CLOUD_PALACE_CHANCE_MODDED = b
                .comment("Chance a chest in any other dimension holds a Cloud Palace Vial.")
                .defineInRange("palaceChanceModded", 0.0025, 0.0, 1.0);

        b.pop();

        // Everything up to the next pop sits under compat.
        b.push("compat");
        RESYNC_INVENTORY_ON_JOIN = b
                .comment("Resend each player's inventory to them shortly after they join or change",
                         "dimension.",
                         "",
                         "Works around Silent Gear tools and armour sometimes showing as white",
                         "\"Unknown Material\" items after logging in. The server still has the",
                         "item right; the player's copy is wrong until the slot is sent again,",
                         "which is why clicking a broken item fixes it. This sends every slot",
                         "again automatically. It costs one inventory packet per player per resend.")
                .define("resyncInventoryOnJoin", true);
        // 40 ticks is two seconds. This delay cannot be 0, so resends are turned off through
        // resyncInventoryOnJoin; only the second delay uses 0 as its off value.
        RESYNC_FIRST_DELAY_TICKS = b
                .comment("Ticks after joining before the first resend (20 ticks = 1 second).")
                .defineInRange("resyncFirstDelayTicks", 40, 1, 1200);
        // Both delays count from the join, so at the defaults the second resend comes 160 ticks
        // after the first.
        RESYNC_SECOND_DELAY_TICKS = b
                .comment("Ticks after joining before a second resend, for slow connections or",
                         "busy servers where the first comes too early. 0 turns it off.")
                .defineInRange("resyncSecondDelayTicks", 200, 0, 2400);
        b.pop();

        b.push("debug");

        // Read when commands register, so a change only takes effect after a restart, as the text
        // states.
        DEBUG_COMMANDS = b
                .comment("Register the diagnostic commands.",
                         "",
                         "Off by default. These are the /rankedspell commands and the noisier",
                         "half of /rankedmob -- listing spells and families, probing a spell's",
                         "state, dumping another mod's entity data, computing drop rates.",
                         "",
                         "The everyday ones are always available regardless: /ranked_adventurer",
                         "for setting rank, skill levels and resets, and /rankedmob look and set.",
                         "",
                         "Requires a restart, since commands register once at server start.")
                .define("debugCommands", false);

        // Sets only the overlay's starting state when a player joins.
        DEBUG_OVERLAY_DEFAULT = b
                .comment("Show the debug overlay by default on join.")
                .define("debugOverlayDefault", false);

        b.pop();

        // Runs last, after every define. Each push above is matched by a pop, so the builder is
        // back at the root when the spec is built.
        SPEC = b.build();
    }
}
