/*
 * Shows a scrolling, five-row list of the spell families a stone offers and sends the chosen
 * family's id to the server. The option list is filled once in the constructor, and both scroll
 * and selected are indexes into it that keep their values when init() runs again. mouseClicked
 * picks a row through rowAt, which uses the same row geometry as drawContent. Confirm only sends
 * when confirm() finds a valid index whose family the client progression cache does not already
 * list. Hovering a row builds a tooltip from the spells in that family's chain.
 */
package com.renrodex.client.screen;

import com.renrodex.client.ClientProgressionCache;
import com.renrodex.item.StoneType;
import com.renrodex.network.ChooseSkillPacket;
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
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The real choice screen, shown after the warning screen is accepted.
 * A scrolling list of every skill the stone can grant, with full details on
 * hover. Already-owned skills are greyed and cannot be chosen.
 */
public class StoneSelectScreen extends Screen {

    /**
     * Panel size in pixels; panelLeft and panelTop centre it again on every call, so it follows
     * the current screen size.
     */
    private static final int PANEL_W = 300;
    private static final int PANEL_H = 232;
    /**
     * Rows are 32 pixels apart, but each row's fill and hit box is only ROW_H - 4 tall, which
     * leaves a gap under every row.
     */
    private static final int ROW_H = 32;
    private static final int ICON = 20;
    /**
     * At most this many rows are drawn at once; longer lists scroll.
     */
    private static final int VISIBLE_ROWS = 5;

    private final StoneType stoneType;
    private final int skillsHeld;
    /**
     * Filled once in the constructor and not changed afterwards, so indexes stored in selected and
     * scroll keep pointing at the same families.
     */
    private final List<SpellFamily> options = new ArrayList<>();

    /** Index into options of the currently chosen family, -1 for none. */
    private int selected = -1;
    /** First visible row. */
    private int scroll = 0;

    private Button confirmButton;

    /**
     * skillsHeld is only shown in the footer and handed back to the warning screen by Back.
     */
    public StoneSelectScreen(StoneType stoneType, int skillsHeld) {
        super(Component.literal("Choose a Skill"));
        this.stoneType = stoneType;
        this.skillsHeld = skillsHeld;
        options.addAll(SpellFamilies.forStone(stoneType));
    }

    private int panelLeft() {
        return (this.width - PANEL_W) / 2;
    }

    private int panelTop() {
        return (this.height - PANEL_H) / 2;
    }

    /**
     * List rows start 30 pixels below the panel top, under the title line.
     */
    private int rowTop() {
        return panelTop() + 30;
    }

    /**
     * Largest first-row index. With 8 options and 5 rows this is 3. With 5 or fewer options it is
     * 0, which also hides the footer range and the scroll bar.
     */
    private int maxScroll() {
        return Math.max(0, options.size() - VISIBLE_ROWS);
    }

    /**
     * Reads the client cache on every call, so greying and the confirm guard follow the cache as
     * it changes.
     */
    private boolean alreadyKnown(SpellFamily family) {
        return ClientProgressionCache.get().hasSkill(family.getFamilyId());
    }

    @Override
    protected void init() {
        int left = panelLeft();
        int top = panelTop();

        this.confirmButton = Button.builder(Component.literal("Confirm"),
                b -> confirm())
            .bounds(left + PANEL_W - 190, top + PANEL_H - 26, 88, 20)
            .build();
        // Confirm stays disabled until a row that is not already known is clicked; a selection
        // kept through a resize keeps it enabled.
        this.confirmButton.active = selected >= 0;
        addRenderableWidget(confirmButton);

        // Back builds a new warning screen from the same stone and count rather than returning to
        // an earlier instance.
        addRenderableWidget(Button.builder(Component.literal("Back"),
                b -> minecraft.setScreen(
                    new StoneWarningScreen(stoneType, skillsHeld)))
            .bounds(left + PANEL_W - 98, top + PANEL_H - 26, 88, 20)
            .build());
    }

    private void confirm() {
        if (selected < 0 || selected >= options.size()) return;
        SpellFamily family = options.get(selected);
        // Checked again at press time, so a family that became known after it was selected sends
        // nothing.
        if (alreadyKnown(family)) return;

        PacketDistributor.sendToServer(new ChooseSkillPacket(family.getFamilyId()));
        // Closes right after sending; the screen does not wait for any reply.
        onClose();
    }

    /**
     * Tests only the visible rows, with the same bounds as the row fills in drawContent. It
     * returns -1 for the side margins, the gaps under rows and the space below the last option.
     */
    private int rowAt(double mouseX, double mouseY) {
        int left = panelLeft();
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int index = scroll + i;
            if (index >= options.size()) break;

            int y = rowTop() + i * ROW_H;
            if (mouseX >= left + 8 && mouseX <= left + PANEL_W - 8
                    && mouseY >= y && mouseY <= y + ROW_H - 4) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY != 0) {
            // Each wheel event moves one row, whatever its size; scrolling up (positive) lowers
            // scroll. The result is clamped to 0..maxScroll(), so at scroll 3 of max 3, scrolling
            // down leaves it at 3.
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int row = rowAt(mouseX, mouseY);
        // A click on any row is consumed, including a known one, but known rows leave the
        // selection unchanged. Clicks outside the rows fall through to super so the buttons still
        // work.
        if (row >= 0) {
            if (!alreadyKnown(options.get(row))) {
                selected = row;
                confirmButton.active = true;
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen with a translucent fill, then draws a one-pixel black border and
        // the panel fill.
        graphics.fill(0, 0, this.width, this.height, 0xC0101014);
        int left = panelLeft();
        int top = panelTop();
        graphics.fill(left - 1, top - 1, left + PANEL_W + 1, top + PANEL_H + 1, 0xFF000000);
        graphics.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFF1A1A20);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and the buttons first, so the list text and the
        // tooltip land on top of them.
        super.render(graphics, mouseX, mouseY, partialTick);
        drawContent(graphics, mouseX, mouseY);
    }

    private void drawContent(GuiGraphics graphics, int mouseX, int mouseY) {
        int left = panelLeft();
        int top = panelTop();

        graphics.drawString(font,
            StoneWarningScreen.capitalize(stoneType.getId()) + " - choose one",
            left + 12, top + 12, 0xFFFFCC33, true);

        int hoveredRow = rowAt(mouseX, mouseY);

        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int index = scroll + i;
            if (index >= options.size()) break;

            SpellFamily family = options.get(index);
            int y = rowTop() + i * ROW_H;
            boolean known = alreadyKnown(family);
            boolean selectedRow = index == selected;
            boolean hovered = index == hoveredRow;

            // Row background.
            int bg = selectedRow ? 0xFF335577
                   : hovered && !known ? 0xFF2E2E38
                   : 0xFF232329;
            // The selection colour takes priority over hover. Known rows get no hover highlight,
            // which matches clicks on them doing nothing.
            graphics.fill(left + 8, y, left + PANEL_W - 8, y + ROW_H - 4, bg);

            // Base spell icon.
            AbstractSpell base = spellOf(family.getBaseSpellId());
            if (base != null) {
                drawIcon(graphics, base, left + 12, y + 5);
            }

            // Text starts after the 20-pixel icon and a 6-pixel gap. textW is the room left before
            // a 12-pixel right margin, and fit() trims both text lines to it.
            int textX = left + 12 + ICON + 6;
            int textW = (left + PANEL_W - 12) - textX;

            // Name (greyed if you already have it).
            int nameColour = known ? 0xFF777777 : 0xFFFFFFFF;
            String name = family.getDisplayName() + (known ? "  (already known)" : "");
            graphics.drawString(font, fit(name, textW), textX, y + 5, nameColour, true);

            // Note line.
            graphics.drawString(font, fit(family.getNote(), textW), textX, y + 17, 0xFFAAAAAA, true);
        }

        // Footer: skills taken so far, and the visible range when scrolling.
        String footer = "Hover for details. " + skillsHeld + "/4 skills taken.";
        // For example, 8 options at scroll 2 add "(3-7 of 8, scroll)".
        if (maxScroll() > 0) {
            footer += "  (" + (scroll + 1) + "-" + Math.min(options.size(), scroll + VISIBLE_ROWS)
                    + " of " + options.size() + ", scroll)";
        }
        graphics.drawString(font, footer, left + 12, top + PANEL_H - 42, 0xFF999999, true);

        if (maxScroll() > 0) {
            // A plain scroll bar, since the list is longer than the visible rows.
            int trackTop = rowTop();
            int trackBottom = rowTop() + VISIBLE_ROWS * ROW_H - 4;
            int trackX = left + PANEL_W - 6;
            graphics.fill(trackX, trackTop, trackX + 3, trackBottom, 0xFF2A2A33);

            // The thumb length is the visible share of the track, with a minimum of 12 pixels. A
            // 156-pixel track with 8 options gives 156*5/8 = 97, leaving 59 pixels of travel, so
            // the thumb sits 59*scroll/3 below the top. maxScroll() is above 0 inside this branch,
            // so the division is safe.
            int thumbH = Math.max(12, (trackBottom - trackTop) * VISIBLE_ROWS / options.size());
            int thumbY = trackTop + (trackBottom - trackTop - thumbH) * scroll / maxScroll();
            graphics.fill(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFF6688AA);
        }

        // Full detail on hover.
        if (hoveredRow >= 0) {
            // Drawn last so the tooltip covers the rows beneath it.
            graphics.renderComponentTooltip(font,
                tooltipFor(options.get(hoveredRow)), mouseX, mouseY);
        }
    }

    /** Truncate to fit, so a long name or note never spills past the row. */
    private String fit(String text, int maxWidth) {
        // Text that fits is returned unchanged. Otherwise it is cut to maxWidth minus the width of
        // "...", so the cut text with the ellipsis still fits.
        if (font.width(text) <= maxWidth) return text;
        String trimmed = font.plainSubstrByWidth(text, maxWidth - font.width("..."));
        return trimmed + "...";
    }

    private void drawIcon(GuiGraphics graphics, AbstractSpell spell, int x, int y) {
        // Draws the whole icon texture into a 20 by 20 square. If fetching or drawing it throws, a
        // grey square is drawn instead and the rest of the frame carries on.
        try {
            ResourceLocation icon = spell.getSpellIconResource();
            graphics.blit(icon, x, y, 0, 0, ICON, ICON, ICON, ICON);
        } catch (Exception ignored) {
            graphics.fill(x, y, x + ICON, y + ICON, 0xFF444444);
        }
    }

    // ------------------------------------------------------------------
    // Tooltip, with spell stats taken from what the spells themselves report.
    // ------------------------------------------------------------------

    private List<Component> tooltipFor(SpellFamily family) {
        // Adds the name, the note and an optional target warning. Then, for each chain step that
        // resolves to a spell, it adds a blank spacer, a rank header, the spell name, its info
        // lines and its mana cost.
        List<Component> lines = new ArrayList<>();

        lines.add(Component.literal(family.getDisplayName()).withStyle(ChatFormatting.GOLD));
        lines.add(Component.literal(family.getNote()).withStyle(ChatFormatting.GRAY));

        if (family.requiresTarget()) {
            lines.add(Component.literal("Requires an entity in your crosshair.")
                .withStyle(ChatFormatting.RED));
        }

        List<String> chain = family.getChain();
        for (int i = 0; i < chain.size(); i++) {
            AbstractSpell spell = spellOf(chain.get(i));
            // Ids that do not resolve are skipped whole, header included. Later steps still take
            // their rank from their own index.
            if (spell == null) continue;

            lines.add(Component.literal(" "));

            // Step 0 is the base spell, and every later step i is labelled with
            // SpellFamily.rankForStep(i).
            String header = i == 0
                ? "Rank 1 - base"
                : "Rank " + SpellFamily.rankForStep(i) + " - adds";
            lines.add(Component.literal(header).withStyle(ChatFormatting.DARK_AQUA));

            MutableComponent spellName = spell.getDisplayName(minecraft.player);
            lines.add(Component.literal("  ").append(spellName).withStyle(ChatFormatting.WHITE));

            // Stats from the spell itself.
            try {
                // Stats are shown at the spell's minimum level, and never below 1. If
                // getUniqueInfo or getManaCost throws, any lines already added for this spell stay
                // in the tooltip.
                int lvl = Math.max(1, spell.getMinLevel());
                for (MutableComponent info : spell.getUniqueInfo(lvl, minecraft.player)) {
                    lines.add(Component.literal("  ").append(info).withStyle(ChatFormatting.GRAY));
                }
                lines.add(Component.literal("  mana " + spell.getManaCost(lvl))
                    .withStyle(ChatFormatting.BLUE));
            } catch (Exception ignored) {
                // A spell that cannot describe itself should not blank the tooltip.
            }
        }

        // Families that can never advance get a closing note after the chain.
        if (!family.canEverAdvance()) {
            lines.add(Component.literal(" "));
            lines.add(Component.literal("Never advances. Grows with rank and level.")
                .withStyle(ChatFormatting.DARK_GRAY));
        }

        return lines;
    }

    /**
     * Returns null for a null id, an id the registry does not know, or the registry's none spell,
     * so callers need only a single null check.
     */
    private AbstractSpell spellOf(String id) {
        if (id == null) return null;
        AbstractSpell spell = SpellRegistry.getSpell(id);
        return (spell == null || spell == SpellRegistry.none()) ? null : spell;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while this screen is open.
        return false;
    }
}
