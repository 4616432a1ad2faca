package com.renrodex.recipe;

import com.renrodex.config.RankedConfig;
import com.renrodex.item.CloudHouseVialItem;
import com.renrodex.item.CoinRules;
import com.renrodex.registry.ModItems;
import com.renrodex.registry.ModRecipes;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Shapeless crafting recipe that recharges a Cloud-House Vial using coins. The grid shape is
 * irrelevant — the charge added is the total coin value placed in the crafting slots.
 */
public class VialRechargeRecipe extends CustomRecipe {

    public VialRechargeRecipe(CraftingBookCategory category) {
        super(category);
    }

    private record Plan(ItemStack vial, int current, int added) {}

    /** Core matching + planning. Returns null unless this is a valid vial-recharge craft. */
    private static Plan plan(CraftingInput input) {
        ItemStack vial = ItemStack.EMPTY;
        int total = 0;
        int smallest = Integer.MAX_VALUE;
        int coins = 0;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;

            if (stack.is(ModItems.CLOUD_HOUSE_VIAL.get())) {
                if (!vial.isEmpty()) return null; // two vials
                vial = stack;
                continue;
            }

            int rank = CoinRules.coinRankOf(stack);
            // Rank zero or below means the stack is not a coin.
            if (rank <= 0) return null; // any foreign item invalidates the craft
            int value = coinValue(rank);
            total += value;
            smallest = Math.min(smallest, value);
            coins++;
        }

        // Both a vial and at least one coin are required.
        if (vial.isEmpty() || coins == 0) return null;

        int current = CloudHouseVialItem.chargeOf(vial);
        int missing = CloudHouseVialItem.capacity() - current;
        if (missing <= 0) return null; // already full
        // Reject when the vial would be filled even without the smallest coin.
        if (total - smallest >= missing) return null;

        return new Plan(vial, current, total);
    }

    /** Coin value for a 1-based rank: config table when available, geometric fallback. */
    private static int coinValue(int rank) {
        List<? extends Integer> table = RankedConfig.CLOUD_VIAL_COIN_CHARGE.get();
        // A table shorter than the rank falls back to the computed value instead of indexing past
        // its end.
        if (table != null && table.size() >= rank) {
            return table.get(rank - 1);
        }
        int value = 1;
        // Without a table entry the value is 9^(rank-1): rank 1 gives 1, rank 3 gives 81, rank 5
        // gives 6561.
        for (int i = 1; i < rank; i++) value *= 9;
        return value;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return plan(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        Plan plan = plan(input);
        if (plan == null) return ItemStack.EMPTY;
        ItemStack result = plan.vial().copy();
        result.setCount(1);
        // Charge is set to current plus the full coin total, so it can exceed capacity by less
        // than the smallest coin.
        CloudHouseVialItem.setCharge(result, plan.current() + plan.added());
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // At least two slots are needed, one for the vial and one for a coin.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.VIAL_RECHARGE.get();
    }
}
