/*
 * Drives the client with key taps, held keys and mouse clicks, then asserts on server-side state
 * such as the open menu, the storage attachment, progression, mana and chat messages. The helpers
 * send each input and then advance the loader by ticks, so the client handlers run and their
 * packets reach the server before assertions read it. learn changes progression on the server and
 * syncs it, so the client's screens and keys see the new skills. drawn and drawnText render the
 * current screen and return the recorded text draws, which the screen checks search.
 */
package com.renrodex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrodex.GameTest;
import com.renrodex.client.screen.SkillsScreen;
import com.renrodex.client.screen.StorageScreen;
import com.renrodex.data.ModAttachments;
import com.renrodex.menu.StorageMenu;
import com.renrodex.network.ModNetworking;
import com.renrodex.registry.ModItems;
import com.renrodex.spell.SkillProgression;
import com.renrodex.spell.SpellAdapter;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J10, J11, J13, J26's keys and J5's client guard: keys pressed and screens clicked on the client, read on the server. */
class ClientKeysTest extends GameTest {
    /**
     * A single client instance is shared by every helper and test in the class.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    /**
     * Every key is tapped before the single tick, so all of them are handled within the same
     * client tick. keyGatesRankScreenAndPlayer relies on this when B and K land together.
     */
    static void tap(int... keys) {
        for (int key : keys) MC.tapKey(key);
        LOADER.tick();
    }

    /** Holds the key down for that many ticks, then lets it go for one more. */
    static void holdKey(int key, int ticks) {
        // The key stays down for the given ticks, then a further tick runs after release so the
        // release is also handled.
        MC.pressKey(key);
        LOADER.tick(ticks);
        MC.releaseKey(key);
        LOADER.tick();
    }

    /**
     * The sync is needed because the skills screen and cast key read the client's synced copy, not
     * the server's progression.
     */
    static void learn(String... skills) {
        for (String skill : skills) progression().addSkill(skill);
        ModNetworking.syncTo(player());
    }

    /**
     * The screen is rendered with the mouse at (0, 0), and only the text draws of that frame are
     * returned.
     */
    static List<GuiGraphics.Text> drawn() {
        return MC.renderScreen(0, 0).texts;
    }

    static List<String> drawnText() {
        return drawn().stream().map(GuiGraphics.Text::text).toList();
    }

    /**
     * The click goes to the centre of the first widget whose label matches exactly. If no widget
     * matches, an AssertionError fails the calling test.
     */
    static void click(String label) {
        for (var child : MC.screen.children()) {
            if (child instanceof AbstractWidget w && w.getMessage().getString().equals(label)) {
                MC.screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
                return;
            }
        }
        throw new AssertionError("No button " + label);
    }

    @Test
    void storageKeyOpensTheRankSizedStorageThatShiftClicksBothWaysAndScrolls() {
        // At rank 3 the storage title reports 63 slots.
        LOADER.runCommand("/ranked_adventurer setrank 3");
        // Inventory slot 9 is the first main-inventory slot past the hotbar; menu slot 45 is
        // expected to show these five diamonds.
        player().getInventory().setItem(9, new ItemStack(Items.DIAMOND, 5));
        tap(GLFW.GLFW_KEY_B);
        StorageMenu menu = assertInstanceOf(StorageMenu.class, player().containerMenu);
        StorageScreen screen = assertInstanceOf(StorageScreen.class, MC.screen);
        assertTrue(drawnText().contains("Dimensional Storage   63 slots"));
        List<GuiGraphics.Rect> fills = MC.renderScreen(0, 0).fills;
        // If the dimming rectangle is drawn exactly once per frame, the first fill appears only
        // once in the list.
        assertEquals(1, Collections.frequency(fills, fills.get(0))); // the world behind is dimmed once a frame

        // Shift stays held across both clicks, so each is a quick move: the first sends all 5
        // diamonds into storage slot 0, the second sends them back.
        MC.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        screen.mouseClicked(screen.getGuiLeft() + menu.getSlot(45).x + 8, screen.getGuiTop() + menu.getSlot(45).y + 8, 0);
        var storage = player().getData(ModAttachments.STORAGE.get());
        assertEquals(5, storage.getItem(0).getCount());
        screen.mouseClicked(screen.getGuiLeft() + menu.getSlot(0).x + 8, screen.getGuiTop() + menu.getSlot(0).y + 8, 0);
        MC.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        assertTrue(storage.getItem(0).isEmpty());
        assertEquals(5, player().getInventory().countItem(Items.DIAMOND));

        // A scroll delta of -1 moves the view down by one row, from row 0 to row 1.
        screen.mouseScrolled(200, 100, 0, -1);
        assertEquals(1, menu.getScrollRow());
    }

    @Test
    void skillsKeyShowsTheCacheAndItsButtonsRankUpAndAdvance() {
        // With rank 1 and four learned skills each set to level 4 by index, the screen should show
        // 4/4 skills and the rank-up prompt.
        LOADER.runCommand("/ranked_adventurer setrank 1");
        learn("fire_bolt", "ice_shard", "air_bolt", "fire_dash");
        for (int i = 0; i < 4; i++) LOADER.runCommand("/ranked_adventurer setskilllevel " + i + " 4");
        tap(GLFW.GLFW_KEY_K);
        assertInstanceOf(SkillsScreen.class, MC.screen);
        assertTrue(drawnText().containsAll(List.of("Rank 1   -   4/4 skills", "Ready to rank up.",
                "Lesser Thermal Shock", "[R] Fire Bolt", "R1 L4/4", "MAX")));
        // A successful rank-up also closes the screen, which the null check below confirms.
        click("Rank Up");
        assertEquals(2, progression().getRank());
        assertEquals("You are now Rank 2.", lastMessage());
        assertNull(MC.screen);

        // After setting rank 3 the first skill shows level 0 of 4 and 0 xp out of xpPerLevel(3).
        LOADER.runCommand("/ranked_adventurer setrank 3");
        tap(GLFW.GLFW_KEY_K);
        assertTrue(drawnText().containsAll(List.of("R3 L0/4", "0/" + SkillProgression.xpPerLevel(3))));
        GuiGraphics.Text advance = drawn().stream().filter(t -> t.text().equals("ADVANCE")).findFirst().orElseThrow();
        // The advance control is found by its drawn text and clicked at that text's position
        // rather than through a widget.
        MC.screen.mouseClicked(advance.x(), advance.y(), 0);
        assertTrue(progression().getSkills().get(0).hasSpell("irons_spellbooks:flaming_barrage"));
        assertEquals("Fire Bolt advanced.", lastMessage());
    }

    @Test
    void castKeySpendsTheSkillsManaOnTheServer() {
        LOADER.runCommand("/ranked_adventurer setrank 1");
        learn("fire_bolt");
        MagicData magic = MagicData.getPlayerMagicData(player());
        float before = magic.getMana();
        // A one-tick hold of R is enough to cast the first skill. The 0.01 tolerance absorbs float
        // rounding in the mana subtraction.
        holdKey(GLFW.GLFW_KEY_R, 1);
        assertEquals(before - SpellAdapter.computeManaCost(progression().getSkills().get(0), player()), magic.getMana(), 0.01);
    }

    @Test
    void flightKeysTakeOffGlideFlapAndToggleTheMode() {
        LOADER.runCommand("/ranked_adventurer setrank 3");
        player().setOnGround(true);
        // Held for 30 ticks on the ground at rank 3, G launches the player upward faster than 1.0
        // per tick and grants flap charges.
        holdKey(GLFW.GLFW_KEY_G, 30);
        assertTrue(player().getDeltaMovement().y > 1.0);
        int charges = progression().getFlapCharges();
        assertTrue(charges > 0);

        player().setOnGround(false);
        // The six airborne ticks come before the jump key, so it counts as a jump in the air.
        LOADER.tick(6);
        // The first space press starts the glide; the second spends one flap charge.
        holdKey(GLFW.GLFW_KEY_SPACE, 1);
        assertTrue(progression().isGlideActive() && player().isFallFlying());
        holdKey(GLFW.GLFW_KEY_SPACE, 1);
        assertEquals(charges - 1, progression().getFlapCharges());

        LOADER.runCommand("/ranked_adventurer setrank 5");
        // At rank 5 the V key switches the flight mode, and the server reports the new mode in
        // chat.
        tap(GLFW.GLFW_KEY_V);
        assertEquals("Flight mode: CREATIVE", lastMessage());
    }

    @Test
    void keyGatesRankScreenAndPlayer() {
        // Rank gates: storage below rank 1 (the server's message), take-off below 3 (the client's), glide below 2.
        tap(GLFW.GLFW_KEY_B);
        assertNull(MC.screen);
        assertEquals("Dimensional storage unlocks at rank 1.", lastMessage());
        LOADER.runCommand("/ranked_adventurer setrank 1");
        player().setOnGround(true);
        player().stopFallFlying();
        player().setDeltaMovement(Vec3.ZERO);
        holdKey(GLFW.GLFW_KEY_G, 10);
        // The take-off refusal appears only in the client's overlay, and no upward velocity is
        // applied.
        assertEquals("Take off unlocks at rank 3.", MC.player.overlayMessage.getString());
        assertEquals(0, player().getDeltaMovement().y);
        player().setOnGround(false);
        LOADER.tick(6);
        holdKey(GLFW.GLFW_KEY_SPACE, 1);
        // At rank 1 the mid-air jump does not start a glide.
        assertFalse(progression().isGlideActive());

        // A screen opened in the tick stops the keys after it: no cast under the skills screen, no skills over storage.
        learn("fire_bolt");
        long lastCast = progression().getLastCastTick();
        // K is tapped without a tick, so K and R are handled in the same tick. The skills screen
        // opened by K then blocks the cast, leaving the last cast tick unchanged.
        MC.tapKey(GLFW.GLFW_KEY_K);
        holdKey(GLFW.GLFW_KEY_R, 1);
        assertInstanceOf(SkillsScreen.class, MC.screen);
        assertEquals(lastCast, progression().getLastCastTick());
        MC.setScreen(null);
        // B comes before K in the same tick, so storage opens and the skills key after it is
        // ignored.
        tap(GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_K);
        assertInstanceOf(StorageScreen.class, MC.screen);
        MC.player.closeContainer();

        // No client player: nothing opens and nothing is sent.
        LocalPlayer local = MC.player;
        // With no client player the key handlers must neither open screens nor send anything.
        // Clearing the received messages first means any new message would show up.
        MC.player = null;
        player().receivedMessages.clear();
        tap(GLFW.GLFW_KEY_K, GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_V);
        // The client player is restored before asserting, so a failure does not leave later tests
        // without one.
        MC.player = local;
        assertNull(MC.screen);
        assertEquals(List.of(), messages());
    }

    @Test
    void coinGuardRefusesOnTheClientBeforeTheUseStarts() {
        // Syncing first gives the client's guard the server's current rank, which is no rank at
        // this point.
        ModNetworking.syncTo(player());
        hold(ModItems.RANK_COINS.get(1).get(), 1);
        // The client refuses the use itself, so the server player never begins using the coin.
        assertEquals(InteractionResult.FAIL, MC.gameMode.useItem(MC.player, InteractionHand.MAIN_HAND));
        assertEquals("You have no rank. The coin is just metal to you.", MC.player.overlayMessage.getString());
        assertFalse(player().isUsingItem());
        // Once rank 1 is set, the same use goes through and the server player starts using the
        // coin.
        LOADER.runCommand("/ranked_adventurer setrank 1");
        MC.gameMode.useItem(MC.player, InteractionHand.MAIN_HAND);
        assertTrue(player().isUsingItem());
    }
}
