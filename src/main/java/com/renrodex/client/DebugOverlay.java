/*
 * Text HUD listing the player's state, drawn over the hotbar layer while the static visible flag
 * is set. ModKeybinds flips the flag on its toggle key, and each login resets it from the config.
 * Each frame it reads ClientProgressionCache for rank, skills, confluence and flight data. It
 * reads the live player for health, food and movement, and ModKeybinds' takeoff charge counter.
 * Lines advance by a fixed 10-pixel step, with 4-pixel gaps before the magic and flight sections.
 */
package com.renrodex.client;

import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;
import com.renrodex.confluence.Confluences;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;

import io.redspace.ironsspellbooks.player.ClientMagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Debug overlay — renders a text HUD when visible = true.
 * Toggle with key (default: F8) registered in ModKeybinds.
 */
@EventBusSubscriber(modid = RenroDex.MODID, value = Dist.CLIENT)
public class DebugOverlay {

    /**
     * A public mutable static shared by the render thread's layer and the key tick handler.
     */
    public static boolean visible = false;

    private static final ResourceLocation LAYER_ID =
            ResourceLocation.fromNamespaceAndPath(RenroDex.MODID, "debug_overlay");

    /** Starts visible or not on join, from the config. */
    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Runs on every login, so a toggle made during one session does not carry into the next.
        visible = RankedConfig.DEBUG_OVERLAY_DEFAULT.get();
    }

    @SubscribeEvent
    public static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR, LAYER_ID, DebugOverlay::render);
    }

    /** Mana / Spell Power line. Wrapped so a failure just reports it as unavailable. */
    private static String magicLine(Minecraft mc) {
        // Throwable is caught so that errors from the spellbook classes or attributes give a
        // fallback text instead of breaking the HUD frame.
        try {
            double maxMana = mc.player.getAttributeValue(AttributeRegistry.MAX_MANA);
            double power = mc.player.getAttributeValue(AttributeRegistry.SPELL_POWER);
            // Current and max mana are cast to int, truncating, so 49.9 shows as 49.
            return "Mana " + (int) ClientMagicData.getPlayerMana() + "/" + (int) maxMana
                    + "   SpellPower " + String.format("%.2f", power) + "x";
        } catch (Throwable t) {
            return "Mana/SpellPower unavailable";
        }
    }

    private static void render(GuiGraphics graphics, DeltaTracker delta) {
        // Checked before anything else, so a hidden overlay costs one field read per frame.
        if (!visible) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        PlayerProgressionData data = ClientProgressionCache.get();

        int x = 6;
        int y = 6;
        int lh = 10;
        int white  = 0xFFFFFFFF;
        int grey   = 0xFFAAAAAA;
        int green  = 0xFF66DD66;
        int cyan   = 0xFF66CCFF;
        int purple = 0xFFCC88FF;

        // Every line follows the same pattern: draw at y, then move y down by lh.
        graphics.drawString(mc.font, "[RenroDex debug]", x, y, green, true); y += lh;
        graphics.drawString(mc.font, "Player rank: " + data.getRank(), x, y, white, true); y += lh;
        graphics.drawString(mc.font,
                "Health: " + String.format("%.1f", mc.player.getHealth())
                        + " / " + String.format("%.1f", mc.player.getMaxHealth()),
                x, y, white, true); y += lh;
        graphics.drawString(mc.font,
                "Exhaustion: " + String.format("%.2f", mc.player.getFoodData().getExhaustionLevel())
                        + "  Food: " + mc.player.getFoodData().getFoodLevel(),
                x, y, white, true); y += lh;
        graphics.drawString(mc.font,
                "Skills: " + data.getSkills().size() + "/4   CanRankUp: " + data.canRankUp(),
                x, y, white, true); y += lh;

        // One grey line per equipped skill, listing its slot index, ID, rank and level; with no
        // skills nothing is drawn here.
        for (int i = 0; i < data.getSkills().size(); i++) {
            SkillInstance s = data.getSkills().get(i);
            graphics.drawString(mc.font,
                    " [" + i + "] " + s.getSkillId() + "  R" + s.getRank() + " L" + s.getLevel(),
                    x, y, grey, true); y += lh;
        }

        // detect may give null, or a result without a confluence; both show as "none".
        Confluences.Result c = Confluences.detect(data);
        String cName = (c != null && c.confluence() != null)
                ? c.confluence().getTitle(c.tier()) : "none";
        graphics.drawString(mc.font, "Confluence: " + cName, x, y, purple, true); y += lh;

        y += 4;
        graphics.drawString(mc.font, "-- magic --", x, y, green, true); y += lh;
        graphics.drawString(mc.font, magicLine(mc), x, y, cyan, true); y += lh;

        y += 4;
        graphics.drawString(mc.font, "-- flight --", x, y, green, true); y += lh;
        graphics.drawString(mc.font,
                "Mode: " + data.getFlightMode().name() + "   GlideActive: " + data.isGlideActive(),
                x, y, cyan, true); y += lh;
        // At rank 5 and above the flap count is shown as unlimited instead of the stored charges.
        String flaps = (data.getRank() >= 5) ? "unlimited" : String.valueOf(data.getFlapCharges());
        graphics.drawString(mc.font, "Flaps: " + flaps, x, y, cyan, true); y += lh;
        graphics.drawString(mc.font,
                "FallFlying: " + mc.player.isFallFlying()
                        + "  mayfly: " + mc.player.getAbilities().mayfly
                        + "  flying: " + mc.player.getAbilities().flying,
                x, y, cyan, true); y += lh;
        // Shows the client-side takeoff hold counter against its cap of 30; it is reset to 0
        // whenever the key is released or a screen is open.
        graphics.drawString(mc.font,
                "TakeoffCharge: " + ModKeybinds.takeoffChargeTicks
                        + "/" + ModKeybinds.TAKEOFF_MAX_CHARGE_DISPLAY,
                x, y, cyan, true); y += lh;
        graphics.drawString(mc.font,
                "OnGround: " + mc.player.onGround()
                        + "  vY: " + String.format("%.2f", mc.player.getDeltaMovement().y),
                x, y, grey, true);
    }
}
