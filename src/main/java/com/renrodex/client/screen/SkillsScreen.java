/*
 * Draws the player's progression panel from the client-side cache on every frame: the rank and
 * rank-up gate, the detected confluence, and one row per skill slot, with a tooltip for the
 * hovered row or the confluence line. Rank Up and Close are real widgets. Each row's ADVANCE
 * button is only painted in drawContent and is hit-tested separately by advanceButtonAt from
 * mouseClicked, so the two must keep the same geometry. Requests go to the server as
 * ProgressionActionPacket, and the screen rereads the cache every frame, so results appear once
 * the cache changes.
 */
package com.renrodex.client.screen;

import com.renrodex.client.ClientProgressionCache;
import com.renrodex.client.ModKeybinds;
import com.renrodex.confluence.ConfluenceEffect;
import com.renrodex.confluence.ConfluenceTier;
import com.renrodex.confluence.Confluences;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;
import com.renrodex.network.ProgressionActionPacket;
import com.renrodex.spell.SkillProgression;
import com.renrodex.spell.SpellAdapter;
import com.renrodex.spell.SpellFamilies;
import com.renrodex.spell.SpellFamily;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Skills overview: rank and rank-up gate, the current confluence, and one row
 * per skill with its icon, spells, level, xp bar and advance button.
 */
public class SkillsScreen extends Screen {

    private static final int PANEL_W = 320;
    private static final int PANEL_H = 252;
    /**
     * Vertical stride between skill rows; each row's background is ROW_H - 4 tall, which leaves a
     * 4 px gap between rows.
     */
    private static final int ROW_H = 40;
    /**
     * Side length of the square spell icon; the blit also passes it as the texture size, so the
     * whole texture is scaled into this square.
     */
    private static final int ICON = 18;

    /**
     * Kept as a field so render can set its active state from the current data on every frame.
     */
    private Button rankUpButton;

    public SkillsScreen() {
        super(Component.literal("Skills"));
    }

    private int panelLeft() { return (width - PANEL_W) / 2; }
    private int panelTop()  { return (height - PANEL_H) / 2; }
    /**
     * Rows start 50 px below the panel top, under the header lines at +12, +22 and +36; with four
     * slots the last row ends 50 + 3*40 + 36 = 206 px down, above the buttons at 226.
     */
    private int rowTop()    { return panelTop() + 50; }

    /**
     * Fetches the cache again on every call, so callers that need one consistent view take it once
     * and pass it along, as render does.
     */
    private PlayerProgressionData data() { return ClientProgressionCache.get(); }

    @Override
    protected void init() {
        int left = panelLeft();
        int top = panelTop();

        rankUpButton = Button.builder(Component.literal("Rank Up"), b -> {
                    PacketDistributor.sendToServer(ProgressionActionPacket.rankUp());
                    onClose();
                })
                .bounds(left + PANEL_W - 196, top + PANEL_H - 26, 90, 20)
                .build();
        addRenderableWidget(rankUpButton);

        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(left + PANEL_W - 100, top + PANEL_H - 26, 90, 20).build());
    }

    // ------------------------------------------------------------------
    // Hit testing
    // ------------------------------------------------------------------

    /** Index of the slot whose advance button is under the cursor, or -1. */
    private int advanceButtonAt(double mx, double my) {
        PlayerProgressionData data = data();
        int left = panelLeft();
        // Slots without an available advancement are skipped, so a click where their button would
        // be falls through to the widgets.
        for (int i = 0; i < data.getSkills().size(); i++) {
            String available = advancementFor(data, i);
            if (available == null) {
                continue;
            }
            int y = rowTop() + i * ROW_H;
            // Same rectangle as in drawContent: 62 by 14 px, starting 74 px from the panel's right
            // edge and 12 px below the row top, with inclusive bounds.
            int bx = left + PANEL_W - 74;
            int by = y + 12;
            if (mx >= bx && mx <= bx + 62 && my >= by && my <= by + 14) {
                return i;
            }
        }
        return -1;
    }

    /** The advancement currently available for the slot, or null. */
    private String advancementFor(PlayerProgressionData data, int slot) {
        // Guards slot indexes past the end of the skill list; null means no advancement is
        // available, both here and from availableAdvancement.
        if (slot >= data.getSkills().size()) {
            return null;
        }
        return SpellAdapter.availableAdvancement(data.getSkills().get(slot), data.getRank());
    }

    /**
     * Hotspot for the confluence title drawn at top + 36: one 10 px text line that spans the panel
     * width minus 12 px margins.
     */
    private boolean overConfluence(double mx, double my) {
        int top = panelTop() + 36;
        return mx >= panelLeft() + 12 && mx <= panelLeft() + PANEL_W - 12
                && my >= top && my <= top + 10;
    }

    /**
     * Hover text for the confluence line.
     */
    private List<Component> confluenceTooltip(Confluences.Result result) {
        List<Component> lines = new ArrayList<>();
        // A null result and a result with no confluence are both shown as having no confluence.
        if (result == null || result.confluence() == null) {
            lines.add(Component.literal("No confluence").withStyle(ChatFormatting.GRAY));
            lines.add(Component.literal(" "));
            lines.add(Component.literal("Four skills from four different schools")
                    .withStyle(ChatFormatting.DARK_GRAY));
            lines.add(Component.literal("produce none. Concentrate to gain one.")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return lines;
        }

        // Rank is raised to at least 1, so at rank 0 the effect descriptions use the values for
        // rank 1.
        int rank = Math.max(1, ClientProgressionCache.get().getRank());
        lines.add(Component.literal(result.confluence().getTitle(result.tier()))
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        lines.add(Component.literal(result.confluence().getDescription())
                .withStyle(ChatFormatting.GRAY));
        lines.add(Component.literal(" "));

        for (ConfluenceEffect effect
                : result.confluence().getEffects()) {
            // Binary effects are greyed out while the tier doesn't grant them.
            boolean withheld = effect.format() == ConfluenceEffect.Format.NONE
                    && !result.tier().hasBinaryEffects();
            lines.add(Component.literal("  " + effect.describe(result.tier(), rank))
                    .withStyle(withheld ? ChatFormatting.DARK_GRAY : ChatFormatting.WHITE));
        }

        String trigger = result.confluence().getTriggerText();
        if (trigger != null) {
            lines.add(Component.literal(" "));
            // The trigger text is shown in aqua when the tier grants it; otherwise it is greyed
            // and followed by a note saying which tier grants it.
            if (result.tier().hasTrigger()) {
                lines.add(Component.literal("  " + trigger).withStyle(ChatFormatting.AQUA));
            } else {
                lines.add(Component.literal("  " + trigger).withStyle(ChatFormatting.DARK_GRAY));
                lines.add(Component.literal("  Only at Greater -- all four from one school.")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }

        // The footer is shown for every tier except GREATER.
        if (result.tier() != ConfluenceTier.GREATER) {
            lines.add(Component.literal(" "));
            lines.add(Component.literal("Values rise with every rank.")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }

        return lines;
    }

    // ------------------------------------------------------------------
    // Input
    // ------------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Advance buttons are checked before the widgets and consume the click; the packet carries
        // only the slot index, and the screen stays open, unlike Rank Up, which closes it.
        int slot = advanceButtonAt(mx, my);
        if (slot >= 0) {
            PacketDistributor.sendToServer(ProgressionActionPacket.advance(slot));
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101014);
        int left = panelLeft();
        int top = panelTop();
        graphics.fill(left - 1, top - 1, left + PANEL_W + 1, top + PANEL_H + 1, 0xFF000000);
        graphics.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFF1A1A20);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        PlayerProgressionData data = data();
        // Set before super.render so the button is drawn with the current state; it is refreshed
        // every frame as the cache changes.
        rankUpButton.active = data.canRankUp();
        super.render(graphics, mouseX, mouseY, partialTick);
        // Content is drawn after the widgets so that its text and tooltips appear on top of them.
        drawContent(graphics, mouseX, mouseY, data);
    }

    private void drawContent(GuiGraphics graphics, int mouseX, int mouseY, PlayerProgressionData data) {
        int left = panelLeft();
        int top = panelTop();

        graphics.drawString(font,
                "Rank " + data.getRank() + "   -   " + data.getSkills().size() + "/4 skills",
                left + 12, top + 12, 0xFFFFCC33, true);

        String gate = data.canRankUp()
                ? "Ready to rank up."
                : "All 4 skills must reach level 4 to rank up.";
        graphics.drawString(font, gate, left + 12, top + 22,
                data.canRankUp() ? 0xFF66DD66 : 0xFF888888, true);

        // Detected once per frame; the same result is reused for the confluence tooltip at the end
        // of drawContent.
        Confluences.Result confluence = Confluences.detect(data);
        if (confluence != null && confluence.confluence() != null) {
            graphics.drawString(font, confluence.confluence().getTitle(confluence.tier()),
                    left + 12, top + 36, 0xFFCC88FF, true);
        } else {
            graphics.drawString(font, "No confluence",
                    left + 12, top + 36, 0xFF666666, true);
        }

        // Returning here also skips the tooltip step, so when there are no skills no tooltip is
        // drawn, not even for the confluence line.
        if (data.getSkills().isEmpty()) {
            graphics.drawString(font, "No skills yet. Use a skill stone.",
                    left + 12, rowTop() + 6, 0xFFAAAAAA, true);
            return;
        }

        int hoveredSlot = -1;
        // XP per level depends on the player's rank and is shared by every row in this frame.
        int xpPerLevel = SkillProgression.xpPerLevel(data.getRank());
        for (int i = 0; i < data.getSkills().size(); i++) {
            SkillInstance skill = data.getSkills().get(i);
            SpellFamily family = SpellFamilies.get(skill.getSkillId());
            int y = rowTop() + i * ROW_H;
            // Inclusive bounds match the row fill below; rows do not overlap, so at most one row
            // is hovered.
            boolean rowHover = mouseX >= left + 8 && mouseX <= left + PANEL_W - 8
                    && mouseY >= y && mouseY <= y + ROW_H - 4;
            if (rowHover) {
                hoveredSlot = i;
            }

            graphics.fill(left + 8, y, left + PANEL_W - 8, y + ROW_H - 4,
                    rowHover ? 0xFF2E2E38 : 0xFF232329);

            // Icon of the skill's first spell.
            AbstractSpell primary = spellOf(skill.getSpellIds().isEmpty()
                    ? null : skill.getSpellIds().get(0));
            if (primary != null) {
                // If drawing the icon throws, a grey square of the same size is drawn in its
                // place.
                try {
                    graphics.blit(primary.getSpellIconResource(),
                            left + 12, y + 5, 0.0F, 0.0F, ICON, ICON, ICON, ICON);
                } catch (Exception ignored) {
                    graphics.fill(left + 12, y + 5,
                            left + 12 + ICON, y + 5 + ICON, 0xFF444444);
                }
            }

            // The text column starts 6 px to the right of the icon.
            int textX = left + 12 + ICON + 6;
            String key = keyLabel(i);
            String name = family != null ? family.getDisplayName() : skill.getSkillId();
            graphics.drawString(font, "[" + key + "] " + name, textX, y + 4, 0xFFFFFFFF, true);

            // The spells the skill currently holds.
            graphics.drawString(font, comboSummary(skill), textX, y + 15, 0xFFAAAAAA, true);

            // Level readout and xp bar.
            String lvl = "R" + skill.getRank() + " L" + skill.getLevel() + "/4";
            graphics.drawString(font, lvl, textX, y + 26, 0xFF88CCFF, true);
            int barX = textX + 52;
            int barW = 96;
            int barY = y + 27;
            graphics.fill(barX, barY, barX + barW, barY + 6, 0xFF11111A);
            if (skill.isMaxLevel()) {
                graphics.fill(barX, barY, barX + barW, barY + 6, 0xFF66DD66);
                graphics.drawString(font, "MAX", barX + barW + 6, y + 26, 0xFF66DD66, true);
            } else {
                // Multiplies before dividing, so integer division does not round small fractions
                // down to zero too early; for example, 30 of 80 XP fills 96*30/80 = 36 px. The
                // fill is capped at the bar width, and a non-positive xpPerLevel leaves the bar
                // empty.
                int filled = xpPerLevel <= 0 ? 0 : Math.min(barW, barW * skill.getXp() / xpPerLevel);
                graphics.fill(barX, barY, barX + filled, barY + 6, 0xFF4488CC);
                graphics.drawString(font, skill.getXp() + "/" + xpPerLevel,
                        barX + barW + 6, y + 26, 0xFF778899, true);
            }

            // Advance button, drawn here and hit-tested in advanceButtonAt.
            String advancement = advancementFor(data, i);
            if (advancement != null) {
                int bx = left + PANEL_W - 74;
                int by = y + 12;
                boolean hot = mouseX >= bx && mouseX <= bx + 62
                        && mouseY >= by && mouseY <= by + 14;
                graphics.fill(bx, by, bx + 62, by + 14, hot ? 0xFF44AA55 : 0xFF2E6636);
                graphics.drawString(font, "ADVANCE", bx + 6, by + 3, 0xFFFFFFFF, true);
            } else if (family != null && family.canEverAdvance()) {
                int nextRank = nextAdvanceRank(family, skill);
                if (nextRank > 0) {
                    graphics.drawString(font, "next at R" + nextRank,
                            left + PANEL_W - 74, y + 15, 0xFF777777, true);
                }
            }
        }

        // The row tooltip takes priority over the confluence tooltip and is drawn last, so it sits
        // on top of everything else.
        if (hoveredSlot >= 0) {
            SkillInstance skill = data.getSkills().get(hoveredSlot);
            graphics.renderComponentTooltip(font, tooltipFor(data, skill), mouseX, mouseY);
        } else if (overConfluence(mouseX, mouseY)) {
            graphics.renderComponentTooltip(font, confluenceTooltip(confluence), mouseX, mouseY);
        }
    }

    /**
     * Step 0 of the chain is skipped; the method returns the rank for the first later step whose
     * spell the skill lacks. For example, a skill that holds steps 0 and 1 but not step 2 gets
     * rankForStep(2), and 0 means every step is held or the chain has fewer than two entries.
     */
    private int nextAdvanceRank(SpellFamily family, SkillInstance skill) {
        List<String> chain = family.getChain();
        for (int step = 1; step < chain.size(); step++) {
            if (!skill.hasSpell(chain.get(step))) {
                return SpellFamily.rankForStep(step);
            }
        }
        return 0; // fully advanced
    }

    private String comboSummary(SkillInstance skill) {
        List<String> names = new ArrayList<>();
        for (String id : skill.getSpellIds()) {
            AbstractSpell spell = spellOf(id);
            // Ids with no registered spell are shown by the part after the colon.
            names.add(spell != null ? spell.getDisplayName(minecraft.player).getString()
                    : shortId(id));
        }
        return names.isEmpty() ? "(no spells)" : String.join(" + ", names);
    }

    private List<Component> tooltipFor(PlayerProgressionData data, SkillInstance skill) {
        List<Component> lines = new ArrayList<>();
        SpellFamily family = SpellFamilies.get(skill.getSkillId());
        lines.add(Component.literal(family != null ? family.getDisplayName() : skill.getSkillId())
                .withStyle(ChatFormatting.GOLD));
        if (family != null) {
            lines.add(Component.literal(family.getNote()).withStyle(ChatFormatting.GRAY));
            if (family.requiresTarget()) {
                lines.add(Component.literal("Requires an entity in your crosshair.")
                        .withStyle(ChatFormatting.RED));
            }
        }

        lines.add(Component.literal(" "));
        lines.add(Component.literal("Mana cost " + SpellAdapter.computeManaCost(skill, minecraft.player))
                .withStyle(ChatFormatting.BLUE));
        for (String id : skill.getSpellIds()) {
            AbstractSpell spell = spellOf(id);
            if (spell == null) continue;
            // The spell level comes from the skill's rank and level and sets the values that
            // getUniqueInfo describes; if that call throws, any lines already added stay and the
            // spell's name is kept.
            int lvl = SpellAdapter.computeSpellLevel(spell, skill.getRank(), skill.getLevel());
            lines.add(Component.literal(" "));
            MutableComponent spellName = spell.getDisplayName(minecraft.player);
            lines.add(Component.literal("").append(spellName));
            try {
                for (MutableComponent info : spell.getUniqueInfo(lvl, minecraft.player)) {
                    lines.add(Component.literal("  ").append(
                            info).withStyle(ChatFormatting.GRAY));
                }
            } catch (Exception ignored) {
            }
        }

        if (family != null && family.canEverAdvance()) {
            int next = nextAdvanceRank(family, skill);
            lines.add(Component.literal(" "));
            if (next > 0) {
                lines.add(Component.literal("Next advancement at rank " + next)
                        .withStyle(ChatFormatting.DARK_AQUA));
            } else {
                lines.add(Component.literal("Fully advanced.").withStyle(ChatFormatting.DARK_GREEN));
            }
        }

        // The remaining-XP line is left out once the skill is at max level.
        if (!skill.isMaxLevel()) {
            lines.add(Component.literal("XP to level 4: " + SkillProgression.xpRemaining(data, skill))
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    private AbstractSpell spellOf(String id) {
        if (id == null) return null;
        AbstractSpell spell = SpellRegistry.getSpell(id);
        // Both a missing spell and the registry's none spell become null, so callers fall back to
        // the raw id or skip the spell.
        return spell == null || spell == SpellRegistry.none() ? null : spell;
    }

    private static String shortId(String id) {
        // Drops the namespace before the first colon, so "abc:fireball" becomes "fireball"; an id
        // without a colon is returned whole.
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    private String keyLabel(int slot) {
        try {
            // Uses the bound key of this slot's cast keybind; if the lookup fails in any way,
            // including a slot past the end of the array, it falls back to the 1-based slot
            // number, so slot 0 shows "1".
            return ModKeybinds.CAST_SKILL[slot].getTranslatedKeyMessage().getString().toUpperCase();
        } catch (Exception ignored) {
            return String.valueOf(slot + 1);
        }
    }

    /**
     * Returning false keeps the game running behind this screen in singleplayer.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
