/*
 * Runs the debug subcommands of rankedspell and rankedmob, which are only registered when
 * debugCommands is on. It reuses CommandsTest.type, so each line runs as the player followed by
 * one tick, and it checks the chat lines returned. Spell casting, mana, rank-up, skill
 * advancement, the log dumps and the mob dumps are each checked against exact text. Text that
 * varies is checked by range, by pattern or only in part.
 */
package com.renrodex.command;

import static com.renrodex.command.CommandsTest.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrodex.GameTest;
import com.renrodex.client.ClientProgressionCache;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * J33's and J35's debug commands, with debugCommands turned on in the user's config file: surefire
 * runs this class in src/test/debug-run, whose config/ranked_adventurer-common.toml says so.
 */
class DebugCommandsTest extends GameTest {

    @Test
    void rankedspellSetsCastsLevelsRanksUpAndAdvancesSkills() {
        // The fifth reply is the mana query, read after the cast.
        List<String> cast = type("/rankedspell setskill 0 fire_bolt", "/rankedspell mana 50", "/rankedspell cast 0",
                "/rankedspell mana");
        // setskill replies with two lines, the slot change and the skill's description, and cast
        // repeats the description. So the four lines come from the first three commands.
        assertEquals(List.of("Slot 0 set to fire_bolt", "Fire Bolt  R1 L0  [irons_spellbooks:firebolt lv1]  mana 15",
                "Mana set to 50", "Fire Bolt  R1 L0  [irons_spellbooks:firebolt lv1]  mana 15"), cast.subList(0, 4));
        // The cast spent 15 of the 50; a regeneration tick may have given back 1% of max mana since.
        float left = Float.parseFloat(cast.get(4).substring("Mana: ".length()));
        assertTrue(left == 35 || left == 36, cast.get(4));

        // The player is ranked up and all four slots filled, each with 1000 XP, so the rankup
        // check below finds every skill ready.
        type("/ranked_adventurer setrank 1", "/rankedspell setskill 1 ice_shard", "/rankedspell setskill 2 air_bolt",
                "/rankedspell setskill 3 life_bolt", "/rankedspell xp 0 1000", "/rankedspell xp 1 1000",
                "/rankedspell xp 2 1000", "/rankedspell xp 3 1000");
        assertEquals("You are now Rank 2.", type("/rankedspell rankup").get(0));
        assertEquals(2, ClientProgressionCache.get().getRank());
        // Slot 3's skill level is back to 0 after the rank-up.
        assertEquals(0, ClientProgressionCache.get().getSkills().get(3).getLevel());

        // Rank 3 is the rank at which fire_bolt in slot 0 can advance, as the skills listing then
        // shows.
        type("/ranked_adventurer setrank 3");
        assertTrue(type("/rankedspell skills").contains("      can advance -> irons_spellbooks:flaming_barrage"));
        assertEquals(List.of("Added irons_spellbooks:flaming_barrage",
                        "Fire Bolt  R3 L0  [irons_spellbooks:firebolt lv5 + irons_spellbooks:flaming_barrage lv3]  mana 61"),
                type("/rankedspell advance 0"));

        // The dumps go to the log; chat gets the counts.
        assertEquals(List.of("Dumping 62 spells to latest.log.", "Families: 50 links OK, 0 missing. Details in the log.",
                        "15 items in 'ranked_adventurer' written to latest.log.", "0 exclusive, 0 shared. Details in latest.log."),
                type("/rankedspell listspells", "/rankedspell listfamilies", "/rankedspell listitems ranked_adventurer",
                        "/rankedspell analyzeblocked"));
        // The pass and fail counts can vary, so only the shape of the reply is matched.
        type("/rankedspell probe");
        assertTrue(lastMessage().matches("Probe done: \\d+ pass, \\d+ fail. See latest.log."));
    }

    @Test
    void rankedmobDebugSubcommandsDumpNearbyMobsAndDropRates() {
        // Facing +Z, so the skeleton summoned four blocks forward is the mob that set and look act
        // on.
        player().moveTo(0.5, -60, 0.5, 0.0F, 0.0F);
        List<String> told = type("/summon minecraft:skeleton ~ ~ ~4", "/rankedmob set 5", "/rankedmob look", "/rankedmob dump",
                "/rankedmob nearby", "/rankedmob nearby 2", "/rankedmob droprate");
        // Only the first 16 lines are checked exactly. The skeleton is 4 blocks away, so it is
        // inside the default 24-block radius and outside 2 blocks. The drop rate of 3.00% comes to
        // 100 / 3 ≈ 33 kills.
        assertEquals(List.of("Summoned new Skeleton", "Set [R5] Skeleton to rank 5",
                "[R5] Skeleton  rank 5  (you are 0, delta +5)", "  health 160.0/160.0  armour 10",
                "  isSummon: false   summonSlot: -1   xpAwards: 0",
                "=== Skeleton  rank 5 ===", "  class: net.minecraft.world.entity.monster.Skeleton", "  name: [R5] Skeleton",
                "  tags: (none)", "  persistent data: (none)",
                "Within 24 blocks (you are rank 0):", "  R5  Skeleton  4m", "Within 2 blocks (you are rank 0):", "  nothing",
                "Skill stone drop chances  (starter bonus x1.0 active)", "  rank 0 mob: 3.00%   about 1 per 33 kills"),
                told.subList(0, 16));
        // Only the last line of the drop-rate list is checked.
        assertEquals("  chest: 35% of chest tables", told.get(told.size() - 1));
        // Removes every non-player entity, so the skeleton does not carry into the other tests.
        player().level().getAllEntities().stream().filter(e -> e != player()).forEach(e -> e.discard());
    }

    @Test
    void rankedspellRefusals() {
        assertEquals(List.of("Unknown family 'nope'. Try /rankedspell listfamilies"), type("/rankedspell setskill 0 nope"));
        type("/rankedspell setskill 0 fire_dash");
        // With no mana, the cast below is refused with the 0 / 20 count.
        MagicData.getPlayerMagicData(player()).setMana(0);
        // rankup gives two lines: the refusal, then each skill that is not ready, with its XP
        // against the 40 needed at this level.
        assertEquals(List.of("Burning Dash  R1 L0  [irons_spellbooks:burning_dash lv1]  mana 20", "Not enough mana (0 / 20)",
                        "No advancement available for that skill at rank 0.",
                        "Not ready. All 4 skills must be at level 4 of rank 0.", "  fire_dash  R1 L0  xp 0/40"),
                type("/rankedspell cast 0", "/rankedspell advance 0", "/rankedspell rankup"));
        // At rank 0 too the granted XP counts.
        assertEquals(List.of("Burning Dash  R1 L0  [irons_spellbooks:burning_dash lv1]  mana 20   L0 xp 10"),
                type("/rankedspell xp 0 10"));
    }
}
