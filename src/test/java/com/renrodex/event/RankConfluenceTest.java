/*
 * Checks rank bonuses, rank-based hunger and skill-family confluences as the running game applies
 * them. The game-driven tests set a rank and four skills with adventurer(), place zombies ahead of
 * Dev and cast by key press. They then compare health, absorption, mana, spell power or exhaustion
 * against values built from the expected multipliers. The final test calls Confluences.detect on a
 * detached data object to map skill mixes to a confluence and a tier.
 */
package com.renrodex.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_C;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_R;

import com.renrodex.client.ClientProgressionCache;
import com.renrodex.confluence.Confluence;
import com.renrodex.confluence.ConfluenceTier;
import com.renrodex.confluence.Confluences;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;
import com.renrodex.network.ProgressionActionPacket;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** J15 rank bonuses, J16 hunger and J20 confluences, as the game applies them. */
class RankConfluenceTest extends PlayTest {

    static final String[] FIRE = {"fire_bolt", "fire_dash", "fire_cast", "fire_breath"};

    /**
     * Each check is run after rank-up, after respawn and after a server restart. Rank is read from
     * the client cache, so it also shows that the value reached the client.
     */
    static void assertRank2WithGreaterConflagration() {
        assertEquals(2, ClientProgressionCache.get().getRank());
        // Max health is 20 plus 4 per rank, which is 28 at rank 2.
        assertEquals(20 + 2 * 4, player().getMaxHealth());
        // The base is 1, plus 0.5 per rank, plus a third term of 2 × 0.08 × 1.5: 1 + 1 + 0.24 =
        // 2.24.
        assertEquals(1 + 2 * 0.5 + 2 * 0.08 * 1.5, player().getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-9);
    }

    @Test
    void rankBonusesAndConfluenceLinesFollowRankUpRespawnAndLogin() {
        adventurer(1, FIRE);
        // Every skill is raised to level 4 before the rank-up request; the "Rank 2" message shows
        // the request was granted.
        for (SkillInstance skill : progression().getSkills()) skill.setLevel(4);
        // The rank-up goes through the same network packet the client sends, not through a
        // command.
        PacketDistributor.sendToServer(ProgressionActionPacket.rankUp());
        assertTrue(messages().contains("You are now Rank 2."));
        assertRank2WithGreaterConflagration();

        // 1000 void damage kills outright, so the respawn path is exercised.
        player().hurt(player().damageSources().fellOutOfWorld(), 1000);
        LOADER.respawn();
        assertRank2WithGreaterConflagration();

        // The restart makes the values go through save and login.
        LOADER.restartServer();
        assertRank2WithGreaterConflagration();
    }

    @Test
    void rankFourTiresAtAQuarterOfTheVanillaRate() {
        adventurer(4);
        Zombie zombie = zombie(1, 2);
        float before = player().getFoodData().getExhaustionLevel();
        player().attack(zombie);
        LOADER.tick();
        // One attack adds 0.1 exhaustion in vanilla; at rank 4 the test expects a quarter of that,
        // 0.025.
        assertEquals(before + 0.1f * 0.25f, player().getFoodData().getExhaustionLevel(), 1e-6);
    }

    @Test
    void greaterConflagrationSetsSpellTargetsAlightAndShrugsOffFire() {
        adventurer(1, FIRE);
        Zombie zombie = zombie(1, 4);
        // R casts the first spell at the zombie four blocks ahead; one more tick lets the fire
        // land.
        press(GLFW_KEY_R);
        LOADER.tick();
        assertTrue(zombie.isOnFire());
        float health = player().getHealth();
        player().hurt(player().damageSources().inFire(), 4);
        // Health is unchanged after 4 fire damage, so fire damage is ignored.
        assertEquals(health, player().getHealth());
    }

    @Test
    void thermalShockWidensAWoundOpenedInTheLastThreeSeconds() {
        adventurer(1, "fire_bolt", "fire_dash", "ice_shard", "ice_step");
        Zombie zombie = zombie(1, 4);
        float health = zombie.getHealth();
        press(GLFW_KEY_R);
        // The 30 ticks between casts are 1.5 seconds, inside the three-second wound window.
        LOADER.tick(30);
        press(GLFW_KEY_R);
        LOADER.tick();
        // Worked: 12 + 13.2 = 25.2 total, with only the second hit widened.
        assertEquals(health - 12 - 12 * 1.1f, zombie.getHealth(), 1e-4); // +10% at rank 1, standard tier
    }

    @Test
    void greaterSanctifiedHealsMore() {
        adventurer(1, "life_bolt", "life_heal", "life_ward", "life_blessing");
        player().setHealth(1);
        press(GLFW_KEY_C);
        LOADER.tick(25);
        // Worked: 18 × 1.18 = 21.24, so health goes from 1 to 22.24.
        assertEquals(1 + 18 * 1.18f, player().getHealth(), 1e-4); // level 4 heal (the floor), 12 at 1.5 spell power; +18%
    }

    @Test
    void sanctifiedShieldsBeyondTheRanksAbsorptionCapacity() {
        adventurer(1, "life_bolt", "life_heal", "life_ward", "life_blessing");
        player().setHealth(8);
        player().hurt(player().damageSources().fellOutOfWorld(), 2); // 6 left, under 30%
        // At rank 1 max health is 24, and 30% of that is 7.2. The drop to 6 falls below it, so
        // health is put back to 8 and the 6 becomes absorption.
        assertEquals(8, player().getHealth());
        assertEquals(6, player().getAbsorptionAmount());
    }

    @Test
    void greaterSanguineDrinksFromSpellDamageAndAKillReturnsMana() {
        adventurer(1, "blood_bolt", "blood_blade", "blood_siphon", "blood_drain");
        Zombie zombie = zombie(1, 4);
        // Five health makes sure the one spell kills, which triggers the mana refund.
        zombie.setHealth(5);
        player().setHealth(10);
        press(GLFW_KEY_R);
        LOADER.tick();
        assertTrue(zombie.isDeadOrDying());
        // Wither skull: 6 at 1.62 spell power (rank 1 and Sanguine's 12%); 6% of it comes back
        assertEquals(10 + 6 * 1.62f * 0.06f, player().getHealth(), 1e-4);
        // Worked: 200 − 20 + 10 = 190.
        assertEquals(200 - 20 + 200 * 0.05f, mana().getMana(), 1e-4); // the cast's cost, 5% back for the kill
    }

    @Test
    void glacialDriftTakesLessDamageStandingStill() {
        adventurer(0, "ice_shard", "ice_step", "ender_bolt", "ender_step");
        Zombie zombie = zombie(1, 2);
        // Ten ticks in place before the hit, so the player counts as standing still.
        LOADER.tick(10);
        float health = player().getHealth();
        zombie.doHurtTarget(player());
        // Damage taken is 94% of the zombie's attack value, a 6% reduction.
        assertEquals(health - 0.94f * zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), player().getHealth(), 1e-4);
    }

    /**
     * Builds a fresh PlayerProgressionData, not tied to any player, so detection is tested apart
     * from the game.
     */
    static Confluences.Result detect(String... families) {
        PlayerProgressionData data = new PlayerProgressionData();
        for (String family : families) data.addSkill(family);
        return Confluences.detect(data);
    }

    @Test
    void confluenceDetectionTiers() {
        // Four of one family gives greater; three of one family with one other gives standard; two
        // and two gives Thermal Shock at standard; the mixed sets give lesser tiers.
        assertEquals(new Confluences.Result(Confluence.CONFLAGRATION, ConfluenceTier.GREATER), detect(FIRE));
        assertEquals(new Confluences.Result(Confluence.CONFLAGRATION, ConfluenceTier.STANDARD),
                detect("fire_bolt", "ice_shard", "fire_cast", "fire_breath"));
        assertEquals(new Confluences.Result(Confluence.THERMAL_SHOCK, ConfluenceTier.STANDARD),
                detect("ice_shard", "fire_bolt", "ice_step", "fire_dash"));
        assertEquals(new Confluences.Result(Confluence.EMBERSTEP, ConfluenceTier.LESSER),
                detect("fire_bolt", "ender_bolt", "fire_dash", "life_heal"));
        assertEquals(new Confluences.Result(Confluence.COLD_BLOOD, ConfluenceTier.LESSER),
                detect("ice_shard", "blood_bolt", "fire_bolt", "air_bolt"));
        // Only three skills yields no confluence at all.
        assertNull(detect("fire_bolt", "fire_dash", "fire_cast"));
        // Only the greater tier has a trigger, and only the tiers from standard up have binary
        // effects.
        assertTrue(ConfluenceTier.GREATER.hasTrigger() && !ConfluenceTier.STANDARD.hasTrigger());
        assertTrue(ConfluenceTier.STANDARD.hasBinaryEffects() && !ConfluenceTier.LESSER.hasBinaryEffects());
    }
}
