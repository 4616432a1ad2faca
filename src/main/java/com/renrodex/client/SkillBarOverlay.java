package com.renrodex.client;

import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;
import com.renrodex.spell.SpellAdapter;
import com.renrodex.spell.SpellFamilies;
import com.renrodex.spell.SpellFamily;

import io.redspace.ironsspellbooks.player.ClientMagicData;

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
 * Draws one row per skill in the bottom-left corner, above the hotbar, with its cast key, name and
 * mana cost.
 */
@EventBusSubscriber(modid = "ranked_adventurer", value = Dist.CLIENT)
public class SkillBarOverlay {

    private static final ResourceLocation LAYER_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "skill_bar");

    /** Vanilla hotbar height, plus breathing room. */
    private static final int HOTBAR_HEIGHT = 22;
    private static final int HOTBAR_GAP = 5;
    private static final int ROW_HEIGHT = 11;

    @SubscribeEvent
    public static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR, LAYER_ID, SkillBarOverlay::render);
    }

    private static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();

        if (mc.player == null) return;
        if (mc.options.hideGui) return;

        PlayerProgressionData data = ClientProgressionCache.get();

        // Only draw for players who have at least one skill.
        if (data.getSkills().isEmpty()) return;

        float mana = currentMana(mc);
        int x = 6;
        // Sit on the bottom-left, just above the hotbar.
        int bottom = g.guiHeight() - HOTBAR_HEIGHT - HOTBAR_GAP;
        // The stack grows upward from a fixed bottom edge. With 4 skills the first row starts 44
        // pixels above that edge, so the last row ends on it.
        int y = bottom - data.getSkills().size() * ROW_HEIGHT;

        for (int i = 0; i < data.getSkills().size(); i++) {
            SkillInstance skill = data.getSkills().get(i);
            SpellFamily family = SpellFamilies.get(skill.getSkillId());

            // The row index doubles as the keybind slot, so the list order must match the order of
            // the cast keys.
            String key = keyLabel(i);
            String name = family != null ? family.getDisplayName() : skill.getSkillId();

            int cost;
            try {
                // A failure in the cost calculation shows a cost of 0 instead of aborting the
                // whole overlay for this frame.
                cost = SpellAdapter.computeManaCost(skill, mc.player);
            } catch (Exception e) {
                cost = 0;
            }

            // Dim red for a cast you cannot afford right now.
            boolean affordable = mana < 0 || mana >= cost;
            int nameColour = affordable ? 0xFFFFFFFF : 0xFF884444;
            int costColour = affordable ? 0xFF66CCFF : 0xFF884444;

            String prefix = "[" + key + "] ";
            String suffix = "  " + cost;
            // The star marks spells that need a target. Skills without a known family never get
            // one.
            if (family != null && family.requiresTarget()) suffix += " *";

            int cursor = x;
            g.drawString(mc.font, prefix, cursor, y, 0xFFAAAAAA, true);
            // Each part is placed after the measured width of the one before, so the three colours
            // sit next to each other on one line.
            cursor += mc.font.width(prefix);

            g.drawString(mc.font, name, cursor, y, nameColour, true);
            cursor += mc.font.width(name);

            g.drawString(mc.font, suffix, cursor, y, costColour, true);

            y += ROW_HEIGHT;
        }
    }

    /** The mana synced to this client; -1 when it can't be read, which renders everything as affordable. */
    private static float currentMana(Minecraft mc) {
        // Any failure here falls back to -1 and hides the unaffordable colouring.
        try {
            return ClientMagicData.getPlayerMana();
        } catch (Throwable t) {
            return -1f;
        }
    }

    /** The bound key for a slot, as the player actually has it bound. */
    private static String keyLabel(int slot) {
        // A slot with no matching keybind throws and falls back to the 1-based slot number, so
        // slot 0 shows "1".
        try {
            return ModKeybinds.CAST_SKILL[slot].getTranslatedKeyMessage()
                    .getString().toUpperCase();
        } catch (Exception e) {
            return String.valueOf(slot + 1);
        }
    }
}
