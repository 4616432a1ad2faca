/*
 * Draws a centred progress bar with a label above the hotbar while ModKeybinds.takeoffChargeTicks
 * is positive, reading that shared counter each frame without changing it. The fill is the counter
 * divided by ModKeybinds.TAKEOFF_MAX_CHARGE_DISPLAY, capped at one.
 */
package com.renrodex.client;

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
 * Draws a charge bar while the take-off charge builds. The bar fills over 30
 * ticks and turns gold once fully charged.
 */
@EventBusSubscriber(modid = "ranked_adventurer", value = Dist.CLIENT)
public class TakeoffChargeOverlay {

    private static final ResourceLocation LAYER_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "takeoff_charge");

    private static final int BAR_WIDTH = 80;
    private static final int BAR_HEIGHT = 5;

    @SubscribeEvent
    public static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR, LAYER_ID, TakeoffChargeOverlay::render);
    }

    private static void render(GuiGraphics g, DeltaTracker delta) {
        // Zero or negative means no charge is building, so the layer draws nothing; this check
        // runs before the player lookup.
        int charge = ModKeybinds.takeoffChargeTicks;
        if (charge <= 0) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        int screenW = g.guiWidth();
        int screenH = g.guiHeight();

        int x = (screenW - BAR_WIDTH) / 2;
        // The bar sits a fixed 60 scaled pixels above the bottom edge, and its label is drawn 11
        // pixels higher.
        int y = screenH - 60;

        // Fraction of the charge window used, capped at full.
        float pct = Math.min(1.0f, charge / (float) ModKeybinds.TAKEOFF_MAX_CHARGE_DISPLAY);
        // For example, if the display maximum were 30, a charge of 15 gives pct 0.5 and fills 40
        // of the 80 pixels; any charge at or past the maximum fills all 80.
        int filled = Math.round(BAR_WIDTH * pct);

        // Background.
        g.fill(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, 0xCC000000);
        g.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xFF333333);

        // Fill. Gold once fully charged.
        int colour = pct >= 1.0f ? 0xFFFFCC33 : 0xFF44CCFF;
        // Drawn after the dark track so it covers its left part; when filled is 0 the rectangle
        // has no width.
        g.fill(x, y, x + filled, y + BAR_HEIGHT, colour);

        // Label and colour switch on the same full-charge test, so gold and TAKE OFF always appear
        // together.
        String label = pct >= 1.0f ? "TAKE OFF" : "charging";
        int labelW = mc.font.width(label);
        g.drawString(mc.font, label, (screenW - labelW) / 2, y - 11, 0xFFFFFFFF, true);
    }
}
