/*
 * Draws a container screen for StorageMenu with plain fills: the visible storage rows on top, then
 * the player's three inventory rows and hotbar. The constructor sizes the panel from the menu's
 * view row count and adds a scrollbar column only when the menu reports that it needs scrolling.
 * Wheel, click and drag input all go through scrollTo, which clamps the row, sets it on the client
 * menu and sends it to the server as a menu button click. The thumb's position is recomputed from
 * the menu's scroll row every frame, so the bar follows that row whatever changed it.
 */
package com.renrodex.client.screen;

import com.renrodex.menu.StorageMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Draws the storage grid plus the player's inventory and hotbar below it,
 * with a scrollbar when the storage has more rows than fit in view.
 */
public class StorageScreen extends AbstractContainerScreen<StorageMenu> {

    private static final int SLOT = 18;
    private static final int GRID_X = 8;
    private static final int GRID_Y = 18;

    /**
     * The bar's x offset from the panel's left edge. It lies in the extra BAR_SPACE width that is
     * only added when scrolling is needed.
     */
    private static final int BAR_X = 174;
    private static final int BAR_W = 8;
    private static final int BAR_SPACE = 12;   // how wide the scrollbar and its gap take up

    private static final int BG = 0xFF2B2B33;
    private static final int PANEL = 0xFF1A1A20;
    private static final int SLOT_BG = 0xFF11111A;
    private static final int SLOT_EDGE = 0xFF3A3A46;
    private static final int THUMB = 0xFF6E6E7E;
    private static final int THUMB_HOT = 0xFF9A9AAE;

    /**
     * Set by a left click on the bar and cleared when the left button is released. While it is
     * set, drags move the list wherever the pointer is and the thumb stays highlighted.
     */
    private boolean dragging = false;

    public StorageScreen(StorageMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);

        // The player inventory starts below the visible storage rows plus the menu's section gap.
        // With 6 view rows that is 18 + 108 + SECTION_GAP.
        int inventoryTop = GRID_Y + menu.getViewRows() * SLOT + StorageMenu.SECTION_GAP;
        this.imageWidth = 176 + (menu.needsScrolling() ? BAR_SPACE : 0);
        // The extra 76 pixels hold three 18-pixel inventory rows (54), a 4-pixel gap and the
        // 18-pixel hotbar.
        this.imageHeight = inventoryTop + 76;
        // The inventory label is placed 11 pixels above the first inventory row.
        this.inventoryLabelY = inventoryTop - 11;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;

        graphics.fill(left - 1, top - 1, left + imageWidth + 1, top + imageHeight + 1, 0xFF000000);
        graphics.fill(left, top, left + imageWidth, top + imageHeight, BG);

        // Storage grid.
        for (int row = 0; row < menu.getViewRows(); row++) {
            for (int col = 0; col < StorageMenu.COLUMNS; col++) {
                // Frames are drawn only for the visible rows, at the same 18-pixel pitch as the
                // slots.
                drawSlot(graphics, left + GRID_X + col * SLOT, top + GRID_Y + row * SLOT);
            }
        }

        // Player inventory and hotbar.
        int invY = top + GRID_Y + menu.getViewRows() * SLOT + StorageMenu.SECTION_GAP;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < StorageMenu.COLUMNS; col++) {
                drawSlot(graphics, left + GRID_X + col * SLOT, invY + row * SLOT);
            }
        }
        for (int col = 0; col < StorageMenu.COLUMNS; col++) {
            // The hotbar sits 58 pixels below the inventory top: three rows of 18 plus a 4-pixel
            // gap.
            drawSlot(graphics, left + GRID_X + col * SLOT, invY + 58);
        }

        if (menu.needsScrolling()) {
            drawScrollbar(graphics, mouseX, mouseY);
        }
    }

    private void drawSlot(GuiGraphics graphics, int x, int y) {
        // A one-pixel edge around each 16 by 16 slot face.
        graphics.fill(x - 1, y - 1, x + 17, y + 17, SLOT_EDGE);
        graphics.fill(x, y, x + 16, y + 16, SLOT_BG);
    }

    private void drawScrollbar(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = trackX();
        int y = trackY();
        int h = trackHeight();

        // The track fill starts one pixel above trackY, matching the top bound in overScrollbar.
        graphics.fill(x, y - 1, x + BAR_W, y + h - 1, PANEL);

        int thumbH = thumbHeight();
        int thumbY = thumbY(thumbH);
        boolean hot = dragging || overScrollbar(mouseX, mouseY);
        graphics.fill(x + 1, thumbY, x + BAR_W - 1, thumbY + thumbH, hot ? THUMB_HOT : THUMB);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel's top-left corner, because
        // AbstractContainerScreen translates before calling renderLabels.
        graphics.drawString(font,
            title.getString() + "   " + menu.getStorageSlotCount() + " slots",
            8, 6, 0xFFD8D8E0, false);
        graphics.drawString(font, playerInventoryTitle, 8, inventoryLabelY, 0xFFB0B0BA, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Draws the hovered slot's item tooltip after everything else.
        renderTooltip(graphics, mouseX, mouseY);
    }

    // ------------------------------------------------------------------
    // Scrolling
    // ------------------------------------------------------------------

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Moves one row per wheel event, and wheel up lowers the scroll row. When the menu does
        // not scroll, the event passes to super.
        if (menu.needsScrolling() && deltaY != 0) {
            scrollTo(menu.getScrollRow() - (int) Math.signum(deltaY));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left click over the bar starts a drag, and the list jumps straight away so the
        // thumb centres on the cursor.
        if (button == 0 && menu.needsScrolling() && overScrollbar(mouseX, mouseY)) {
            dragging = true;
            scrollToMouse(mouseY);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        // While a drag is active, drag events from any button are handled here.
        if (dragging) {
            scrollToMouse(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (dragging && button == 0) {
            dragging = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void scrollToMouse(double mouseY) {
        int thumbH = thumbHeight();
        // The minimum of 1 avoids dividing by zero when the thumb fills the whole track.
        double usable = Math.max(1, trackHeight() - thumbH);
        // The thumb's centre follows the cursor. The fraction is 0 half a thumb below the track
        // top and 1 half a thumb above the track bottom, clamped between. With a 108-pixel track
        // and a 54-pixel thumb, a cursor 54 pixels down gives 27/54 = 0.5, which is row 3 when the
        // max row is 6.
        double fraction = (mouseY - trackY() - thumbH / 2.0) / usable;
        fraction = Math.max(0, Math.min(1, fraction));
        scrollTo((int) Math.round(fraction * menu.getMaxScrollRow()));
    }

    private void scrollTo(int row) {
        int clamped = Math.max(0, Math.min(row, menu.getMaxScrollRow()));
        // An unchanged row returns early, so repeated drag events on the same row send nothing.
        if (clamped == menu.getScrollRow()) return;

        menu.setScrollRow(clamped);

        // Tell the server which row is now showing, sent as a menu button click.
        if (minecraft != null && minecraft.gameMode != null) {
            // The row number itself is sent as the button id, together with the menu's container
            // id.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, clamped);
        }
    }

    // ------------------------------------------------------------------
    // Scrollbar geometry
    // ------------------------------------------------------------------

    private int trackX() {
        return leftPos + BAR_X;
    }

    private int trackY() {
        return topPos + GRID_Y;
    }

    private int trackHeight() {
        return menu.getViewRows() * SLOT;
    }

    private int thumbHeight() {
        // The minimum of 1 guards the division when the menu has no rows.
        int rows = Math.max(1, menu.getRows());
        // The thumb is the visible share of the track, with a minimum of 12 pixels. Six visible
        // rows of 12 on a 108-pixel track give 108*6/12 = 54.
        return Math.max(12, trackHeight() * menu.getViewRows() / rows);
    }

    private int thumbY(int thumbH) {
        int max = menu.getMaxScrollRow();
        // With no scroll range, the thumb sits at the top and the division below is skipped.
        if (max == 0) return trackY();
        // For example, a 54-pixel thumb with max 6 at row 3 sits (108 - 1 - 54) * 3 / 6 = 26
        // pixels below the track top.
        return trackY() + (trackHeight() - 1 - thumbH) * menu.getScrollRow() / max;
    }

    private boolean overScrollbar(double mouseX, double mouseY) {
        // The x range is half-open over the bar's 8-pixel width. The y range covers the track
        // fill, from one pixel above trackY to the bottom of the visible rows.
        return mouseX >= trackX() && mouseX < trackX() + BAR_W
            && mouseY >= trackY() - 1 && mouseY < trackY() + trackHeight();
    }
}
