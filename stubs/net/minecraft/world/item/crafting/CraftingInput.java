// Stand-in for Minecraft 1.21.1's CraftingInput: the stacks of a crafting grid, row by row.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());
    private final int width;
    private final int height;
    private final List<ItemStack> items;
    private final int ingredientCount;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
        int n = 0;
        for (ItemStack s : items) if (!s.isEmpty()) n++;
        this.ingredientCount = n;
    }

    /** The grid as given (the game also trims empty rows and columns; recipes here don't care). */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        if (width == 0 || height == 0) return EMPTY;
        if (items.size() != width * height) throw new IllegalArgumentException("Wrong number of items for a " + width + "x" + height + " grid");
        return new CraftingInput(width, height, List.copyOf(items));
    }

    @Override public ItemStack getItem(int index) { return items.get(index); }

    public ItemStack getItem(int row, int column) { return items.get(column + row * width); }

    @Override public int size() { return items.size(); }

    @Override public boolean isEmpty() { return ingredientCount == 0; }

    public int width() { return width; }

    public int height() { return height; }

    public List<ItemStack> items() { return items; }

}
