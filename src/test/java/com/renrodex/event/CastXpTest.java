/*
 * Checks casting through simulated key presses: mana spent, damage scaled by the gap between
 * player and mob rank, skill XP earned and levelled, and the crouch interrupt. The PlayTest
 * helpers set up a ranked adventurer with a skill and a ranked zombie; the tests' own comments
 * show that the zombie's first argument is its rank. XP and mana are often read from the
 * client-side caches, so those checks also cover the sync to the client. Each cast is given time
 * to land and clear the cast interval before the next one.
 */
package com.renrodex.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_R;

import com.renrodex.client.ClientProgressionCache;
import com.renrodex.config.RankedConfig;
import com.renrodex.data.ModAttachments;
import com.renrodex.spell.SkillProgression;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

/** J13 casting, J14 skill XP, J17 rank-gap damage and J19 crouch interrupt, started by key presses and hits. */
class CastXpTest extends PlayTest {

    /** The XP of skill slot 0 as the skills screen shows it. */
    static int shownXp() {
        // This is the client cache, so the value only changes once the server has synced the
        // progression.
        return ClientProgressionCache.get().getSkills().get(0).getXp();
    }

    /** R pressed, then the ticks for the spell to land and the cast interval to pass. */
    static void castSlot0() {
        press(GLFW_KEY_R);
        LOADER.tick(30);
    }

    @Test
    void castKeySpendsManaAndTheSpellHitsOnTheNextTick() {
        adventurer(1, "fire_bolt");
        Zombie zombie = zombie(1, 4);
        float health = zombie.getHealth();
        // The cast starts on the same press, before any tick; the bolt only lands after the next
        // tick.
        press(GLFW_KEY_R);
        assertTrue(mana().isCasting());
        LOADER.tick();
        assertEquals(health - 8 * 1.5f, zombie.getHealth(), 1e-4); // level 1 firebolt at rank 1's spell power
        // 200 mana less firebolt's cost of 15, as the client sees it.
        assertEquals(200 - 15, ClientMagicData.getPlayerMana());

        press(GLFW_KEY_R); // inside the cast interval: ignored
        assertFalse(mana().isCasting());
        LOADER.tick(30);
        // 5 mana is below the 15 the cast costs, so the next press is refused.
        mana().setMana(5);
        press(GLFW_KEY_R);
        assertTrue(lastMessage().startsWith("Not enough mana ("), lastMessage());
        assertFalse(mana().isCasting());
    }

    @Test
    void aCostCapBelowTheSpellsOwnCostIsWhatTheCastCharges() {
        // The cap is a fraction of max mana: 0.05 × 200 = 10.
        RankedConfig.CAST_COST_CAP.set(0.05); // at most 10 of 200 mana, under firebolt's 15
        try {
            adventurer(1, "fire_bolt");
            zombie(1, 4);
            // 12 covers the capped cost of 10 but not the full 15, so the cast goes through and
            // leaves 12 − 10 = 2.
            mana().setMana(12);
            press(GLFW_KEY_R);
            LOADER.tick();
            assertEquals(2, mana().getMana(), 1e-4);
        } finally {
            // The default is put back even if an assertion fails, since the config value outlives
            // this test.
            RankedConfig.CAST_COST_CAP.set(RankedConfig.CAST_COST_CAP.getDefault());
        }
    }

    @Test
    void castHittingARankedMobEarnsSkillXpAndLevelsUp() {
        adventurer(1, "fire_bolt");
        zombie(3, 4);
        // 35 + 12 = 47 XP, which passes the 40 needed at rank 1, so the skill reaches level 1 and
        // carries 7 XP over.
        progression().getSkills().get(0).setXp(35);
        castSlot0();
        assertEquals(35 + 12 - 40, shownXp()); // 5 XP at 2.4 for a mob two ranks up; 40 XP a level at rank 1
        assertEquals(1, ClientProgressionCache.get().getSkills().get(0).getLevel());
        assertEquals("Fire Bolt reached level 1/4", lastMessage());
    }

    @Test
    void summonHittingARankedMobEarnsItsOwnersSkillXp() {
        adventurer(1, "ice_bear");
        zombie(1, 4);
        castSlot0();
        // Extra ticks give the summoned bear time to reach the zombie and hit it.
        LOADER.tick(60);
        assertTrue(shownXp() >= 5 && shownXp() % 5 == 0, "5 XP a hit: " + shownXp());
    }

    @Test
    void castThatHitsNothingInCombatEarnsContextXpWhenTheWindowLapses() {
        adventurer(1, "fire_dash");
        Zombie zombie = zombie(2, 8);
        // The zombie's hit puts the player in combat, which the context XP needs.
        zombie.doHurtTarget(player());
        castSlot0();
        assertEquals(0, shownXp());
        // 140 ticks let the combat window lapse, which is when the context XP is paid.
        LOADER.tick(140);
        assertEquals(8, shownXp()); // 5 XP at 1.6 for a mob one rank up
    }

    @Test
    void xpTapersOffPerMobAndScalesWithTheRankGap() {
        adventurer(1, "fire_bolt");
        Zombie zombie = zombie(3, 4);
        // Five awards are already on record, so the first cast's award comes one step down the
        // taper: 12 − 3 = 9, then 6, 3 and 0.
        for (int i = 0; i < 5; i++) zombie.getData(ModAttachments.MOB_RANK).noteXpAward();
        List<Integer> gains = new ArrayList<>();
        for (int cast = 0; cast < 4; cast++) {
            int before = shownXp();
            castSlot0();
            gains.add(shownXp() - before);
        }
        assertEquals(List.of(9, 6, 3, 0), gains); // 12 XP after 4 free awards, less a quarter per award

        // Pairs are mob rank, then player rank. A gap of 2 or more pays 2.4 (gaps 4 and 2 here), a
        // gap of 1 pays 1.6, and mobs below the player pay 0.25 at one rank down and 0.05 at four
        // down.
        assertEquals(2.4, SkillProgression.deltaMultiplier(5, 1));
        assertEquals(2.4, SkillProgression.deltaMultiplier(3, 1));
        assertEquals(1.6, SkillProgression.deltaMultiplier(2, 1));
        assertEquals(1.0, SkillProgression.deltaMultiplier(1, 0)); // rank 0 counts as rank 1
        assertEquals(0.25, SkillProgression.deltaMultiplier(2, 3));
        assertEquals(0.05, SkillProgression.deltaMultiplier(1, 5));
    }

    @Test
    void mobTwoRanksUpTakesAQuarterOfTheDamageAndHitsHalfAgainHarder() {
        adventurer(0, "fire_bolt"); // no armour from rank bonuses
        Zombie zombie = zombie(3, 4);
        float health = zombie.getHealth();
        castSlot0();
        // The firebolt's 8 damage is cut to a quarter against the higher-ranked mob.
        assertEquals(health - 8 * 0.25f, zombie.getHealth(), 1e-4);
        zombie.doHurtTarget(player());
        // The player starts at 20 health and takes one and a half times the zombie's attack
        // damage.
        assertEquals(20 - 1.5f * (float) zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), player().getHealth(), 1e-4);
    }

    @Test
    void rankGapBelowTheThresholdLeavesDamageAlone() {
        adventurer(2, "fire_bolt");
        Zombie zombie = zombie(3, 4);
        float health = zombie.getHealth();
        castSlot0();
        // Rank 3 against rank 2 is a gap of one, under the threshold, so the full 20 damage lands.
        assertEquals(health - 20, zombie.getHealth(), 1e-4); // level 3 firebolt, 10 at twice the spell power
        zombie.discard();
        zombie = zombie(4, 4);
        health = zombie.getHealth();
        castSlot0();
        // Against rank 4 the gap is two, so the same 20 damage is cut to a quarter, which is 5.
        assertEquals(health - 20 * 0.25f, zombie.getHealth(), 1e-4);
    }

    @Test
    void crouchingInterruptsACastAndIronsCooldownsAreWiped() {
        adventurer(1, "fire_cast");
        press(GLFW_KEY_R);
        assertTrue(mana().isCasting());
        // Holding shift while the cast is running interrupts it.
        Minecraft.getInstance().pressKey(GLFW_KEY_LEFT_SHIFT);
        LOADER.tick(2);
        assertFalse(mana().isCasting());
        // The cast stops both in the server's mana data and on the client.
        assertFalse(ClientMagicData.isCasting());
        assertEquals("Cast interrupted.", lastMessage());
        LOADER.tick(30);
        press(GLFW_KEY_R);
        // While shift is still held, a new cast is refused outright instead of being started and
        // interrupted.
        assertEquals("You cannot cast while crouching.", lastMessage());
        Minecraft.getInstance().releaseKey(GLFW_KEY_LEFT_SHIFT);

        // A 200-tick fireball cooldown is set through the spellbook library and synced. One tick
        // later the client has no cooldowns at all.
        mana().getPlayerCooldowns().addCooldown(SpellRegistry.getSpell("irons_spellbooks:fireball"), 200);
        mana().getPlayerCooldowns().syncToPlayer(player());
        LOADER.tick();
        assertTrue(ClientMagicData.getCooldowns().isEmpty());
    }
}
