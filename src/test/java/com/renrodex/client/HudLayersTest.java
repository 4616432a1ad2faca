/*
 * Renders the in-game HUD and checks the text drawn by each mod layer: the coin boost timer, the
 * F8 debug overlay, the skill bar and the take-off charge bar. hud() returns the strings of one
 * rendered GUI frame, so each assertion reads what a player would see over the hotbar after the
 * loader has ticked. Several checks depend on server state reaching the client through the mod's
 * sync or the game's attribute sync.
 */
package com.renrodex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrodex.GameTest;
import com.renrodex.config.RankedConfig;
import com.renrodex.network.ModNetworking;
import com.renrodex.registry.ModItems;
import com.renrodex.spell.SpellAdapter;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J12: each HUD layer draws over the hotbar what its code draws. */
class HudLayersTest extends GameTest {
    private static final Minecraft MC = Minecraft.getInstance();

    static List<String> hud() {
        return MC.renderGui().texts.stream().map(GuiGraphics.Text::text).toList();
    }

    /**
     * Using the rank 2 coin starts a timed boost, and the HUD shows it as minutes and seconds.
     */
    @Test
    void coinBoostTimerShowsWhileTheBorrowedWindowRuns() {
        LOADER.runCommand("/ranked_adventurer setrank 1");
        assertFalse(hud().stream().anyMatch(t -> t.startsWith("Borrowed power")));
        hold(ModItems.RANK_COINS.get(2).get(), 1);
        MC.gameMode.useItem(MC.player, InteractionHand.MAIN_HAND);
        LOADER.tick(40);
        // Remaining ticks are rounded up to whole seconds, e.g. 1210 ticks gives (1210 + 19) / 20
        // = 61, shown as "1:01".
        int seconds = (progression().getCoinBoostTicks() + 19) / 20;
        // The method reference supplies the drawn lines as the failure message.
        assertTrue(hud().containsAll(List.of("Borrowed power (rank 2)  ", String.format("%d:%02d", seconds / 60, seconds % 60))), hud()::toString);
    }

    @Test
    void debugOverlayTogglesWithF8AndStartsFromTheConfigOnJoin() {
        LOADER.runCommand("/ranked_adventurer setrank 1");
        MC.tapKey(GLFW.GLFW_KEY_F8);
        LOADER.tick();
        // F8 toggles the overlay only after a tick lets the client handle the key.
        assertTrue(hud().containsAll(List.of("[RenroDex debug]", "Player rank: 1")));
        // The mana line shows the mana the server synced, not the client's unsynced copy.
        int mana = (int) MagicData.getPlayerMagicData(player()).getMana();
        assertTrue(mana > 0 && hud().stream().anyMatch(line -> line.startsWith("Mana " + mana + "/")));
        // Max mana and spell power are the server player's attributes, as the game syncs them to the client.
        LOADER.runCommand("/ranked_adventurer setrank 3");
        LOADER.tick();
        // At rank 3 the mana line ends with a maximum of 400 and spell power 2.50x.
        assertTrue(hud().stream().anyMatch(line -> line.endsWith("/400   SpellPower 2.50x")), hud()::toString);
        MC.tapKey(GLFW.GLFW_KEY_F8);
        LOADER.tick();
        assertFalse(hud().contains("[RenroDex debug]"));

        // Restarting the server makes the overlay start from the config on join. The default is
        // set back to false so later tests begin with the overlay hidden.
        RankedConfig.DEBUG_OVERLAY_DEFAULT.set(true);
        LOADER.restartServer();
        assertTrue(hud().contains("[RenroDex debug]"));
        RankedConfig.DEBUG_OVERLAY_DEFAULT.set(false);
        LOADER.restartServer();
        assertFalse(hud().contains("[RenroDex debug]"));
    }

    @Test
    void skillBarListsEachSkillWithItsKeyAndCost() {
        LOADER.runCommand("/ranked_adventurer setrank 1");
        assertFalse(hud().contains("[R] "));
        progression().addSkill("fire_bolt");
        progression().addSkill("ice_shard");
        ModNetworking.syncTo(player());
        // Each skill's line is built from separate draws: the key label, the skill's name and its
        // cost with two leading spaces. Fire Bolt is bound to R and the second skill to C.
        assertTrue(hud().containsAll(List.of("[R] ", "Fire Bolt", "[C] ", "Icicle",
                "  " + SpellAdapter.computeManaCost(progression().getSkills().get(1), player()))));
    }

    @Test
    void takeoffBarShowsWhileGIsHeld() {
        LOADER.runCommand("/ranked_adventurer setrank 3");
        // G is held at rank 3: after 10 ticks the bar reads "charging", after 30 it reads "TAKE
        // OFF", and releasing G removes it.
        MC.pressKey(GLFW.GLFW_KEY_G);
        LOADER.tick(10);
        assertTrue(hud().contains("charging"));
        LOADER.tick(20);
        assertTrue(hud().contains("TAKE OFF"));
        MC.releaseKey(GLFW.GLFW_KEY_G);
        LOADER.tick();
        assertFalse(hud().contains("TAKE OFF"));
    }
}
