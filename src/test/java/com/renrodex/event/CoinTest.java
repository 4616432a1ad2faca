/*
 * Tests eating rank coins the way a player does, by using the held stack through the client's game
 * mode and letting the server run ticks, then reading spell power, health, effects, cooldowns and
 * messages. Each test first calls adventurer() to fix the rank. The first test follows one
 * borrowed-power window through its end, the sleep that lifts the lock, and death closing a second
 * window. The last test also calls CoinRules.refusal directly, without the game.
 */
package com.renrodex.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrodex.item.CoinRules;
import com.renrodex.registry.ModItems;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** J5: eating rank coins. */
class CoinTest extends PlayTest {

    /**
     * Looks up the coin item registered for that rank in ModItems.RANK_COINS.
     */
    static Item coin(int rank) {
        return ModItems.RANK_COINS.get(rank).get();
    }

    /** Dev right-clicks with two coins of the rank in hand and eats for as long as the game lets him. */
    static ItemStack eat(int rank) {
        // Two coins are held so the returned stack tells the outcome: a count of 1 means a coin
        // was eaten, and a count of 2 means the game refused it.
        ItemStack stack = hold(coin(rank), 2);
        Minecraft mc = Minecraft.getInstance();
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        // Forty ticks is two seconds at the game's twenty ticks a second, which lets the use
        // finish before the stack is inspected.
        LOADER.tick(40);
        return stack;
    }

    /** The action bar of Dev's screen. */
    static String actionBar() {
        // Refusals are read here, from the action bar overlay, and not through lastMessage().
        return Minecraft.getInstance().player.overlayMessage.getString();
    }

    static double spellPower() {
        return player().getAttributeValue(AttributeRegistry.SPELL_POWER);
    }

    static void sleepThroughTheNight() {
        // Day time 13000 is night in the vanilla cycle, so the bed can be used; the 110 ticks that
        // follow let the sleep run out before the wake message is checked.
        player().serverLevel().setDayTime(13000);
        player().startSleepInBed(player().blockPosition());
        LOADER.tick(110);
    }

    @Test
    void higherCoinLendsPowerUntilTheBillSleepLiftsTheLockDeathEndsTheWindow() {
        adventurer(1);
        double power = spellPower();
        assertEquals(1, eat(3).getCount());
        assertEquals(power + 1.0, spellPower(), 1e-9); // two ranks above, 0.5 of base spell power each
        assertEquals("Power far beyond you floods in. It will not last.", lastMessage());
        // Eating a rank 3 coin puts the rank 1 coin on cooldown too, so the cooldown covers coins
        // of other ranks.
        assertTrue(player().getCooldowns().isOnCooldown(coin(1)));

        // 1200 ticks is one minute; by then the window has closed and the bill has come: health
        // drops to 1, confusion and slowness are applied, and the borrowed spell power is gone.
        LOADER.tick(1200);
        assertEquals("The borrowed power leaves you.", lastMessage());
        assertEquals(1.0f, player().getHealth());
        assertTrue(player().hasEffect(MobEffects.CONFUSION) && player().hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertFalse(player().hasEffect(MobEffects.WEAKNESS));
        assertEquals(power, spellPower(), 1e-9);

        // The stack keeps both coins, so the higher coin is refused while the lock from the last
        // window holds.
        assertEquals(2, eat(2).getCount());
        assertEquals("Your body has not recovered from the last one. Sleep first.", actionBar());
        sleepThroughTheNight();
        assertEquals("You wake clear-headed. You could take another.", lastMessage());

        // A coin one rank above gives +0.5. Death then clears both the remaining boost ticks and
        // the high-coin lock, so after respawn no bill is charged.
        eat(2);
        assertEquals(power + 0.5, spellPower(), 1e-9);
        player().hurt(player().damageSources().fellOutOfWorld(), 100);
        assertEquals(0, progression().getCoinBoostTicks());
        assertFalse(progression().isHighCoinLocked());
        LOADER.respawn();
        LOADER.tick(1300);
        assertEquals(20 + 4, player().getHealth()); // no bill: full health with the rank 1 bonus
        assertEquals(power, spellPower(), 1e-9);
    }

    @Test
    void resetDuringTheWindowTakesTheBorrowedPowerBack() {
        adventurer(1);
        eat(3);
        LOADER.runCommand("/ranked_adventurer reset");
        LOADER.tick(1300);
        // After the reset the power is back to 1.0, with no rank bonus and no borrowed share left,
        // even 1300 ticks later when the window would have ended.
        assertEquals(1.0, spellPower(), 1e-9);
        LOADER.runCommand("/ranked_adventurer setrank 1");
        // Rank 1 gives 1.0 + 0.5 = 1.5, which shows that nothing borrowed survived the reset.
        assertEquals(1.5, spellPower(), 1e-9);
    }

    @Test
    void coinAtRankRestoresManaOnly() {
        adventurer(2);
        mana().setMana(0);
        // A coin below the player's rank, here rank 1 at rank 2, is eaten but grants mana only: no
        // boost ticks and no chat message.
        assertEquals(1, eat(1).getCount());
        assertTrue(mana().getMana() >= 40 && mana().getMana() < 60, "40 mana and some regeneration");
        // The cooldown reaches the rank 5 coin as well.
        assertTrue(player().getCooldowns().isOnCooldown(coin(5)));
        assertEquals(0, progression().getCoinBoostTicks());
        assertTrue(messages().isEmpty());
    }

    @Test
    void coinRefusals() {
        adventurer(0);
        assertEquals(2, eat(1).getCount());
        assertEquals("You have no rank. The coin is just metal to you.", actionBar());

        // With 2 and 3 as the first two arguments, a true third argument gives the sleep message.
        // With it false, a nonzero fourth argument gives the "already working" message, and zero
        // gives null. When the second argument is equal to or below the first, the result is null
        // even with the flag true.
        assertEquals("You have no rank. The coin is just metal to you.", CoinRules.refusal(0, 0, false, 0));
        assertEquals("Your body has not recovered from the last one. Sleep first.", CoinRules.refusal(2, 3, true, 50));
        assertEquals("One is already working through you.", CoinRules.refusal(2, 3, false, 50));
        assertNull(CoinRules.refusal(2, 2, true, 50));
        assertNull(CoinRules.refusal(2, 1, true, 50));
        assertNull(CoinRules.refusal(2, 3, false, 0));
    }
}
