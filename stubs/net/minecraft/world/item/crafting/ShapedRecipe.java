// Stand-in for Minecraft 1.21.1's ShapedRecipe: a pattern of key symbols (a space is an empty slot) that fits the grid at some offset, empty elsewhere.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Matches a key pattern anywhere in the grid; unlike the game's, the codec reads no group and
 * never checks the pattern against the key, so a symbol missing from the key fails only when
 * matching.
 */
public record ShapedRecipe(CraftingBookCategory category, Map<String, Ingredient> key, List<String> pattern, ItemStack result) implements CraftingRecipe {
    static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapedRecipe::category),
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(ShapedRecipe::key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(ShapedRecipe::pattern),
            ItemStack.CODEC.fieldOf("result").forGetter(ShapedRecipe::result)
    ).apply(i, ShapedRecipe::new));

    @Override
    public boolean matches(CraftingInput input, Level level) {
        for (int dx = 0; dx <= input.width() - pattern.get(0).length(); dx++)
            for (int dy = 0; dy <= input.height() - pattern.size(); dy++)
                if (matchesAt(input, dx, dy)) return true;
        return false;
    }

    private boolean matchesAt(CraftingInput input, int dx, int dy) {
        for (int row = 0; row < input.height(); row++) {
            for (int column = 0; column < input.width(); column++) {
                int r = row - dy, c = column - dx;
                char symbol = r >= 0 && r < pattern.size() && c >= 0 && c < pattern.get(r).length() ? pattern.get(r).charAt(c) : ' ';
                Ingredient ingredient = symbol == ' ' ? Ingredient.EMPTY : key.get(String.valueOf(symbol));
                if (!ingredient.test(input.getItem(row, column))) return false;
            }
        }
        return true;
    }

    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override public boolean canCraftInDimensions(int width, int height) { return width >= pattern.get(0).length() && height >= pattern.size(); }

    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }
}
