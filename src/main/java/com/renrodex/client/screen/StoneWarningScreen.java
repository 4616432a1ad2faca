/*
 * Shows the permanent-choice warning and a summary of what the stone offers. Continue opens
 * StoneSelectScreen and Exit closes the screen. In init(), measureHeight first works out the panel
 * height from the wrapped text, and the panel and buttons are then centred from that height.
 * measureHeight and drawText both take their text from warningLines() and SpellFamilies.forStone,
 * so their spacing must stay in step or the text will not match the panel.
 */
package com.renrodex.client.screen;

import com.renrodex.item.StoneType;
import com.renrodex.spell.SpellFamilies;
import com.renrodex.spell.SpellFamily;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The warning screen, shown before the skill choice screen. It states that
 * the choice is permanent and lists what the stone offers.
 */
public class StoneWarningScreen extends Screen {

    private static final int PANEL_W = 280;
    private static final int MARGIN = 12;
    private static final int TITLE_H = 14;
    private static final int LINE_H = 10;
    private static final int BUTTON_H = 20;

    /**
     * Read by panelTop and renderBackground. init() overwrites the starting value with the
     * measured height.
     */
    private int panelHeight = 226;  // measured from content in init()

    private final StoneType stoneType;
    private final int skillsHeld;

    public StoneWarningScreen(StoneType stoneType, int skillsHeld) {
        super(Component.literal("Skill Stone"));
        this.stoneType = stoneType;
        this.skillsHeld = skillsHeld;
    }

    private int panelLeft() {
        return (this.width - PANEL_W) / 2;
    }

    private int panelTop() {
        // Depends on panelHeight, so it is only centred on the content once measureHeight has run.
        return (this.height - panelHeight) / 2;
    }

    @Override
    protected void init() {
        // Height has to be known before the panel can be centred, which means
        // the text has to be measured first. init() runs before any rendering,
        // so it measures here.
        panelHeight = measureHeight();

        int left = panelLeft();
        int top = panelTop();
        // The buttons sit MARGIN pixels above the panel bottom.
        int buttonY = top + panelHeight - MARGIN - BUTTON_H;

        // Continue passes on the same stone and count, which lets Back on the select screen
        // rebuild this screen.
        addRenderableWidget(Button.builder(Component.literal("Continue"),
                b -> minecraft.setScreen(
                    new StoneSelectScreen(stoneType, skillsHeld)))
            .bounds(left + PANEL_W - 190, buttonY, 88, BUTTON_H)
            .build());

        addRenderableWidget(Button.builder(Component.literal("Exit"),
                b -> onClose())
            .bounds(left + PANEL_W - 98, buttonY, 88, BUTTON_H)
            .build());
    }

    /** Works out how tall the panel has to be to hold its content. */
    private int measureHeight() {
        // measureHeight must track drawText's spacing. MARGIN here covers the top margin that
        // drawText adds before the title.
        int h = TITLE_H + MARGIN;

        for (Component line : warningLines()) {
            // Each line counts its wrapped rows, and an empty line counts as one, the same way
            // drawText advances.
            h += linesFor(line) * LINE_H;
        }

        // Matches drawText's 6-pixel gap, the header line and the 2-pixel gap after it: 6 + LINE_H
        // + 2.
        h += LINE_H + 8;                                 // "This stone offers:"
        // One line per offered family, since drawText draws each family on a single line.
        h += SpellFamilies.forStone(stoneType).size() * LINE_H;

        // Room for the button row, its bottom margin and 10 more pixels between the list and the
        // buttons.
        h += BUTTON_H + MARGIN + 10;
        return h;
    }

    private int linesFor(Component line) {
        // An empty component splits into no rows, so the minimum of 1 keeps the blank spacer
        // counted.
        int wrapped = font.split(line, textWidth()).size();
        return Math.max(1, wrapped);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xC0101014);
        int left = panelLeft();
        int top = panelTop();
        // Uses the measured panelHeight, so the panel grows with the wrapped text.
        graphics.fill(left - 1, top - 1, left + PANEL_W + 1, top + panelHeight + 1, 0xFF000000);
        graphics.fill(left, top, left + PANEL_W, top + panelHeight, 0xFF1A1A20);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background and buttons come first, then the text is drawn over them.
        super.render(graphics, mouseX, mouseY, partialTick);
        drawText(graphics);
    }

    private int textWidth() {
        // The panel width less one margin on each side: 280 - 24 = 256 pixels.
        return PANEL_W - MARGIN * 2;
    }

    private void drawText(GuiGraphics graphics) {
        int x = panelLeft() + MARGIN;
        int y = panelTop() + MARGIN;

        graphics.drawString(font,
            capitalize(stoneType.getId()) + " Skill Stone",
            x, y, 0xFFFFCC33, true);
        y += TITLE_H;

        for (Component line : warningLines()) {
            List<FormattedCharSequence> rows = font.split(line, textWidth());
            // A blank component splits into no rows, but it still moves down one line so it shows
            // as a gap.
            if (rows.isEmpty()) {
                y += LINE_H;
                continue;
            }
            for (FormattedCharSequence row : rows) {
                graphics.drawString(font, row, x, y, 0xFFFFFFFF, true);
                y += LINE_H;
            }
        }

        // The families this stone can grant.
        y += 6;
        graphics.drawString(font, "This stone offers:", x, y, 0xFF88CCFF, true);
        y += LINE_H + 2;

        for (SpellFamily family : SpellFamilies.forStone(stoneType)) {
            String tail;
            // The tail reads, for example, "  advances at rank " followed by advanceRanks' joined
            // ranks, plus ", needs a target" for families that require one.
            if (family.canEverAdvance()) {
                tail = "  advances at rank " + advanceRanks(family);
            } else {
                tail = "  single skill";
            }
            if (family.requiresTarget()) tail += ", needs a target";

            String name = "  " + family.getDisplayName();
            graphics.drawString(font, name, x, y, 0xFFFFFFFF, true);
            // The tail starts where the measured name ends and is drawn in a dimmer colour.
            int nameEnd = x + font.width(name);
            graphics.drawString(font, tail, nameEnd, y, 0xFFAAAAAA, true);
            y += LINE_H;
        }
    }

    private List<Component> warningLines() {
        // Built fresh on each call with the current skillsHeld. Both measureHeight and drawText
        // call it, so text changes here also change the panel size.
        return List.of(
            Component.literal("You are about to use a skill stone.")
                .withStyle(ChatFormatting.WHITE),
            Component.literal("This is a permanent choice and cannot be undone.")
                .withStyle(ChatFormatting.RED),
            Component.literal("You may only ever obtain 4 skills. "
                + "(" + skillsHeld + "/4 taken)")
                .withStyle(ChatFormatting.YELLOW),
            Component.literal("Choose skills that complement each other or grant utility.")
                .withStyle(ChatFormatting.GRAY),
            Component.empty(),
            Component.literal("Your choices also decide a passive.")
                .withStyle(ChatFormatting.LIGHT_PURPLE),
            Component.literal("Concentrating on one type gives a stronger one. "
                + "If you spread across four, the two you chose first decide it.")
                .withStyle(ChatFormatting.GRAY)
        );
    }

    private String advanceRanks(SpellFamily family) {
        StringBuilder sb = new StringBuilder();
        // Joins the rank of each advancement step with " and ". An advancementCount of 2 gives
        // rankForStep(1) + " and " + rankForStep(2), and a count of 0 gives an empty string.
        for (int i = 1; i <= family.advancementCount(); i++) {
            if (i > 1) sb.append(" and ");
            sb.append(SpellFamily.rankForStep(i));
        }
        return sb.toString();
    }

    /**
     * Upper-cases only the first character and returns null or empty input unchanged.
     * StoneSelectScreen also calls it for its title.
     */
    static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
