/*
 * Draws a one-line countdown just above the skill rows whenever the cached progression shows a
 * running coin boost. The line is a purple label with the boost rank, then a clock. The clock is
 * gold until the last ten seconds, when it blinks between red and white.
 */
package com.renrodex.client;

import com.renrodex.RenroDex;
import com.renrodex.data.PlayerProgressionData;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Rank Coin borrow-window HUD: a small always-visible reminder of how long you have
 * left, plus a warning flash in the final seconds. Only renders while an active
 * borrow is running.
 */
@EventBusSubscriber(modid = RenroDex.MODID, value = Dist.CLIENT)
public class CoinBoostOverlay {

    private static final ResourceLocation LAYER_ID =
            ResourceLocation.fromNamespaceAndPath(RenroDex.MODID, "coin_boost");
    private static final int HOTBAR_HEIGHT = 22;
    private static final int HOTBAR_GAP = 5;
    private static final int ROW_HEIGHT = 11;
    /** Final seconds flash red. */
    private static final int WARNING_SECONDS = 10;

    @SubscribeEvent
    public static void registerLayers(RegisterGuiLayersEvent event) {
        // Drawn after the vanilla hotbar layer, so it sits on top of it.
        event.registerAbove(VanillaGuiLayers.HOTBAR, LAYER_ID, CoinBoostOverlay::render);
    }

    private static void render(GuiGraphics graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.options.hideGui) return;

        PlayerProgressionData data = ClientProgressionCache.get();
        int ticks = data.getCoinBoostTicks();
        // Zero or negative ticks means no borrow is active, so nothing is drawn.
        if (ticks <= 0) return;

        // Rounds up to whole seconds: 21 ticks gives 40/20 = 2, and a final single tick still
        // shows 0:01.
        int seconds = (ticks + 19) / 20;
        String clock = String.format("%d:%02d", seconds / 60, seconds % 60);
        String label = "Borrowed power (rank " + data.getCoinBoostRank() + ")  ";

        // At least one row is reserved even with no skills, so the line never drops onto the
        // hotbar.
        int skillRows = Math.max(1, data.getSkills().size());
        int x = 6;
        // Example: guiHeight 240 with 2 skills gives 240-22-5-22-11-4 = 176.
        int y = graphics.guiHeight() - HOTBAR_HEIGHT - HOTBAR_GAP - skillRows * ROW_HEIGHT
                - ROW_HEIGHT - 4;

        boolean warning = seconds <= WARNING_SECONDS;
        // Game time divided by 5 alternates parity every 5 ticks, so the warning colour toggles
        // about twice a second.
        boolean flashOn = (mc.level.getGameTime() / 5) % 2 == 0;
        int clockColour = !warning ? 0xFFFFCC33 : (flashOn ? 0xFFFF5555 : 0xFFFFFFFF);

        graphics.drawString(mc.font, label, x, y, 0xFFCC88FF, true);
        int labelWidth = mc.font.width(label);
        graphics.drawString(mc.font, clock, x + labelWidth, y, clockColour, true);
    }
}
