// Stand-in for Minecraft 1.21.1's ShapelessRecipe: the grid's items, in any order, one for each ingredient.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Matches a grid against an unordered ingredient list; unlike the game's, the codec reads no
 * group.
 */
public record ShapelessRecipe(CraftingBookCategory category, ItemStack result, List<Ingredient> ingredients) implements CraftingRecipe {
    static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapelessRecipe::category),
            ItemStack.CODEC.fieldOf("result").forGetter(ShapelessRecipe::result),
            Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients").forGetter(ShapelessRecipe::ingredients)
    ).apply(i, ShapelessRecipe::new));

    /** Each non-empty stack takes the first ingredient left that accepts it; none may be left over. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<Ingredient> left = new ArrayList<>(ingredients);
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) continue;
            // The game matches stacks to ingredients as a whole, so taking the first fit here can
            // reject a grid the game accepts.
            Optional<Ingredient> match = left.stream().filter(in -> in.test(stack)).findFirst();
            if (match.isEmpty()) return false;
            left.remove(match.get());
        }
        return left.isEmpty();
    }

    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }

    @Override public boolean canCraftInDimensions(int width, int height) { return width * height >= ingredients.size(); }

    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPELESS_RECIPE; }
}
