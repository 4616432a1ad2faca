// Stand-in for Minecraft 1.21.1's BookViewScreen: pages of components, page buttons and CHANGE_PAGE links.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class BookViewScreen extends Screen {
    public static final int PAGE_TEXT_X_OFFSET = 36;
    public static final int PAGE_TEXT_Y_OFFSET = 30;
    public static final BookAccess EMPTY_ACCESS = new BookAccess(List.of());
    protected static final int TEXT_WIDTH = 114;
    protected static final int TEXT_HEIGHT = 128;
    protected static final int IMAGE_WIDTH = 192;
    protected static final int IMAGE_HEIGHT = 192;

    private BookAccess bookAccess;
    private int currentPage;
    private List<FormattedCharSequence> cachedPageComponents = List.of();
    private int cachedPage = -1;
    private Button forwardButton;
    private Button backButton;
    private final boolean playTurnSound;

    public BookViewScreen(BookAccess bookAccess) {
        this(bookAccess, true);
    }

    public BookViewScreen() {
        this(EMPTY_ACCESS, false);
    }

    /**
     * playTurnSound is stored but unused here; vanilla's page buttons play the page-turn sound
     * when it is true.
     */
    private BookViewScreen(BookAccess bookAccess, boolean playTurnSound) {
        super(Component.literal(""));
        this.bookAccess = bookAccess;
        this.playTurnSound = playTurnSound;
    }

    public boolean setPage(int page) {
        int clamped = Math.max(0, Math.min(page, bookAccess.getPageCount() - 1));
        if (clamped != currentPage) {
            currentPage = clamped;
            updateButtonVisibility();
            cachedPage = -1;
            return true;
        }
        return false;
    }

    protected boolean forcePage(int page) {
        return setPage(page);
    }

    /** Stand-in: the page shown, counting from 0. */
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 100, 196, 200, 20).build());
        int left = (width - IMAGE_WIDTH) / 2;
        forwardButton = addRenderableWidget(Button.builder(Component.literal(">"), b -> pageForward())
                .bounds(left + 116, 159, 23, 13).build());
        backButton = addRenderableWidget(Button.builder(Component.literal("<"), b -> pageBack())
                .bounds(left + 43, 159, 23, 13).build());
        updateButtonVisibility();
    }

    private int getNumPages() {
        return bookAccess.getPageCount();
    }

    protected void pageBack() {
        if (currentPage > 0) currentPage--;
        updateButtonVisibility();
    }

    protected void pageForward() {
        if (currentPage < getNumPages() - 1) currentPage++;
        updateButtonVisibility();
    }

    private void updateButtonVisibility() {
        if (forwardButton == null) return;
        forwardButton.visible = currentPage < getNumPages() - 1;
        backButton.visible = currentPage > 0;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (keyCode == 266) { backButton.onPress(); return true; }
        if (keyCode == 267) { forwardButton.onPress(); return true; }
        return false;
    }

    private List<FormattedCharSequence> pageLines() {
        if (cachedPage != currentPage) {
            cachedPageComponents = font.split(bookAccess.getPage(currentPage), TEXT_WIDTH);
            cachedPage = currentPage;
        }
        return cachedPageComponents;
    }

    /**
     * Unlike vanilla, the page indicator is fixed English text rather than translated, and no
     * hover tooltip is drawn for the text under the mouse.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int left = (width - IMAGE_WIDTH) / 2;
        String indicator = "Page " + (currentPage + 1) + " of " + Math.max(getNumPages(), 1);
        graphics.drawString(font, indicator, left - font.width(indicator) + IMAGE_WIDTH - 44, 18, 0, false);
        List<FormattedCharSequence> lines = pageLines();
        int shown = Math.min(TEXT_HEIGHT / font.lineHeight, lines.size());
        for (int i = 0; i < shown; i++) {
            graphics.drawString(font, lines.get(i), left + PAGE_TEXT_X_OFFSET, PAGE_TEXT_Y_OFFSET + 2 + i * font.lineHeight, 0, false);
        }
    }

    /**
     * A plain fill stands in for vanilla's book texture.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill((width - IMAGE_WIDTH) / 2, 2, (width + IMAGE_WIDTH) / 2, 2 + IMAGE_HEIGHT, 0xFFF0E6C8);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            Style style = getClickedComponentStyleAt(mouseX, mouseY);
            if (style != null && handleComponentClicked(style)) return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean handleComponentClicked(Style style) {
        ClickEvent event = style.getClickEvent();
        if (event == null) return false;
        if (event.getAction() == ClickEvent.Action.CHANGE_PAGE) {
            try {
                return forcePage(Integer.parseInt(event.getValue()) - 1);
            } catch (Exception e) {
                return false;
            }
        }
        boolean handled = super.handleComponentClicked(style);
        if (handled && event.getAction() == ClickEvent.Action.RUN_COMMAND) onClose();
        return handled;
    }

    /** The style of the page text under the mouse, or null. */
    public Style getClickedComponentStyleAt(double mouseX, double mouseY) {
        List<FormattedCharSequence> lines = pageLines();
        if (lines.isEmpty()) return null;
        int x = (int) Math.floor(mouseX - (width - IMAGE_WIDTH) / 2 - PAGE_TEXT_X_OFFSET);
        int y = (int) Math.floor(mouseY - 2 - PAGE_TEXT_Y_OFFSET);
        if (x < 0 || y < 0) return null;
        int shown = Math.min(TEXT_HEIGHT / font.lineHeight, lines.size());
        if (x > TEXT_WIDTH || y >= font.lineHeight * shown + shown) return null;
        int line = y / font.lineHeight;
        if (line >= lines.size()) return null;
        return font.getSplitter().componentStyleAtWidth(lines.get(line), x);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    public record BookAccess(List<Component> pages) {
        public int getPageCount() {
            return pages.size();
        }

        public FormattedText getPage(int page) {
            return page >= 0 && page < getPageCount() ? pages.get(page) : FormattedText.EMPTY;
        }
    }
}
