/*
 * Shows a centered panel that asks the player to confirm a full rank reset, using the rank and
 * skill count given to its constructor. The confirm button sends a ConfirmResetPacket to the
 * server and closes the screen, while cancel only closes it. renderBackground paints the dimmed
 * backdrop and the panel, super.render calls it before drawing the buttons, and the warning text
 * is drawn last, wrapped to the panel width.
 */
package com.renrodex.client.screen;

import com.renrodex.network.ConfirmResetPacket;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Confirmation screen for the Stone of Renewal.
 */
public class RankResetScreen extends Screen {

    private static final int PANEL_W = 280;
    private static final int PANEL_H = 150;

    /**
     * Display-only values that are fixed when the screen is built; nothing here updates them while
     * it is open.
     */
    private final int rank;
    private final int skillCount;

    public RankResetScreen(int rank, int skillCount) {
        super(Component.literal("Stone of Renewal"));
        this.rank = rank;
        this.skillCount = skillCount;
    }

    /**
     * Centers the panel in the current screen size and is recomputed on each call, so init and
     * render follow a resize; for example, a width of 480 gives a left edge of (480 - 280) / 2 =
     * 100.
     */
    private int panelLeft() { return (width - PANEL_W) / 2; }
    private int panelTop()  { return (height - PANEL_H) / 2; }

    @Override
    protected void init() {
        int left = panelLeft();
        int top = panelTop();

        // Both buttons sit 28 px above the panel bottom, so their height of 20 leaves an 8 px
        // margin; Cancel ends 12 px inside the right edge, matching the 12 px inset of the confirm
        // button on the left.
        addRenderableWidget(Button.builder(
                        Component.literal("Reset everything"),
                        b -> {
                            // The same INSTANCE is sent every time, so the packet carries nothing
                            // from this screen; rank and skillCount stay client-side display
                            // values.
                            PacketDistributor.sendToServer(ConfirmResetPacket.INSTANCE);
                            onClose();
                        })
                .bounds(left + 12, top + PANEL_H - 28, 140, 20).build());

        addRenderableWidget(Button.builder(
                        Component.literal("Cancel"), b -> onClose())
                .bounds(left + PANEL_W - 100, top + PANEL_H - 28, 88, 20).build());
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen with a translucent fill, draws a black rectangle one pixel larger
        // than the panel on every side, then covers all of it except that 1 px border with the
        // panel colour.
        graphics.fill(0, 0, width, height, 0xC0101014);
        int left = panelLeft();
        int top = panelTop();
        graphics.fill(left - 1, top - 1, left + PANEL_W + 1, top + PANEL_H + 1, 0xFF000000);
        graphics.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFF201A1A);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background first, so its buttons and the text drawn afterwards
        // sit on top of it.
        super.render(graphics, mouseX, mouseY, partialTick);

        int x = panelLeft() + 12;
        int y = panelTop() + 12;
        graphics.drawString(font, "Stone of Renewal", x, y, 0xFFFF7766, true);
        y += 16;

        List<Component> lines = List.of(
                Component.literal("This will set you back to rank 0 and remove all "
                        + skillCount + " of your skills.")
                        .withStyle(ChatFormatting.WHITE),
                Component.literal("You are currently rank " + rank + ".")
                        .withStyle(ChatFormatting.YELLOW),
                Component.literal("You will need four new skill stones to begin again.")
                        .withStyle(ChatFormatting.GRAY),
                Component.literal("The stone is consumed. This cannot be undone.")
                        .withStyle(ChatFormatting.RED)
        );

        for (Component line : lines) {
            // Each message is wrapped to PANEL_W - 24 = 256 px, which keeps the 12 px inset on
            // both sides; every wrapped row moves y down 10 px and each message adds 2 px after
            // it, so the first message starts at top + 28.
            for (FormattedCharSequence row : font.split(line, PANEL_W - 24)) {
                graphics.drawString(font, row, x, y, 0xFFFFFFFF, true);
                y += 10;
            }
            y += 2;
        }
    }

    /**
     * Returning false keeps the game running behind this screen in singleplayer.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
