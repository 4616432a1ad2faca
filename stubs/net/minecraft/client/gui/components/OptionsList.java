// Stand-in for Minecraft 1.21.1's OptionsList: rows of one or two option widgets, no scrolling.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class OptionsList extends AbstractWidget {
    private static final int ITEM_HEIGHT = 25;
    private final OptionsSubScreen screen;
    private final List<List<AbstractWidget>> rows = new ArrayList<>();

    public OptionsList(Minecraft minecraft, int width, OptionsSubScreen screen) {
        super(0, 33, width, screen.height - 33 - 33, Component.empty());
        this.screen = screen;
    }

    /** Lays the widgets out two per row, left at centre-155 and right at centre+5. */
    public void addSmall(List<AbstractWidget> options) {
        for (int i = 0; i < options.size(); i += 2) {
            List<AbstractWidget> row = new ArrayList<>(options.subList(i, Math.min(i + 2, options.size())));
            int y = getY() + 4 + rows.size() * ITEM_HEIGHT;
            // Positions are fixed once, when the row is added; the real list places each row as it
            // renders, shifted by its scroll amount.
            for (int k = 0; k < row.size(); k++) row.get(k).setPosition(screen.width / 2 - 155 + 160 * k, y);
            rows.add(row);
        }
    }

    /** Stand-in: the rows added so far. */
    public List<List<AbstractWidget>> rows() {
        return Collections.unmodifiableList(rows);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (List<AbstractWidget> row : rows) for (AbstractWidget w : row) w.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (List<AbstractWidget> row : rows) {
            for (AbstractWidget w : row) if (w.mouseClicked(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // This is always false here; the real list scrolls its rows.
        return false;
    }
}
