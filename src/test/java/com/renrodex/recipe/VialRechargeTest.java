/*
 * Crafts in a 3x3 grid through the server's recipe manager and checks what the result slot would
 * show. Vial recharge takes a vial and rank coins, and is refused for a full vial, coins beyond
 * what is needed, foreign items, two vials, no vial or coins alone. The other recipes exchange
 * nine coins for one of the next rank and back, and turn a ring of skill stones around a Nether
 * star into a Stone of Renewal.
 */
package com.renrodex.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrodex.GameTest;
import com.renrodex.item.CloudHouseVialItem;
import com.renrodex.item.StoneType;
import com.renrodex.registry.ModItems;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import org.junit.jupiter.api.Test;

/** J8: recharging a Cloud House Vial with rank coins in a crafting grid; coin exchange and the Stone of Renewal. */
class VialRechargeTest extends GameTest {

    private static ItemStack vial(int charge) {
        ItemStack vial = new ItemStack(ModItems.CLOUD_HOUSE_VIAL.get());
        // Starts the vial at the given charge, out of a maximum of 36.
        CloudHouseVialItem.setCharge(vial, charge);
        return vial;
    }

    private static ItemStack coin(int rank) {
        return new ItemStack(ModItems.RANK_COINS.get(rank).get());
    }

    /** What the crafting table's result slot shows for these items in a 3x3 grid. */
    private static ItemStack craft(ItemStack... items) {
        // Items fill the grid row by row and the rest is padded with empty stacks, so the slot
        // position in the call matters.
        List<ItemStack> grid = new ArrayList<>(List.of(items));
        while (grid.size() < 9) grid.add(ItemStack.EMPTY);
        return player().server.getRecipeManager().craft(RecipeType.CRAFTING, CraftingInput.of(3, 3, grid), player().level());
    }

    @Test
    void vialAndCoinsCraftIntoARechargedVial() {
        ItemStack result = craft(coin(1), vial(10), coin(2), ItemStack.EMPTY, coin(1));
        List<String> tooltip = result.getTooltipLines(Item.TooltipContext.EMPTY, player(), TooltipFlag.NORMAL)
                .stream().map(c -> c.getString()).toList();
        // Worked: rank 1 and rank 2 coins add 1 and 9, so 10 + 1 + 9 + 1 = 21.
        assertEquals("Charge: 21 / 36", tooltip.get(1));
    }

    @Test
    void refusesFullVialsSurplusCoinsAndForeignItems() {
        assertTrue(craft(vial(36), coin(1)).isEmpty());
        // Four 9-charge coins for 26 missing: the vial fills without the last one.
        assertTrue(craft(vial(10), coin(2), coin(2), coin(2), coin(2)).isEmpty());
        // One coin more than the gap is fine; the vial just tops out.
        assertEquals(36, CloudHouseVialItem.chargeOf(craft(vial(10), coin(3))));
        assertTrue(craft(vial(10), coin(1), new ItemStack(Items.STICK)).isEmpty());
        assertTrue(craft(vial(10), vial(10), coin(1)).isEmpty());
        assertTrue(craft(coin(1), coin(1)).isEmpty());
        assertTrue(craft(vial(10)).isEmpty());
    }

    @Test
    void coinsExchangeNineForOneAndSkillStonesRingANetherStarIntoAStoneOfRenewal() {
        assertEquals("1 ranked_adventurer:rank_coin_2", craft(Collections.nCopies(9, coin(1)).toArray(ItemStack[]::new)).toString());
        // A single rank 3 coin, in the second slot, breaks into nine rank 2 coins.
        assertEquals("9 ranked_adventurer:rank_coin_2", craft(ItemStack.EMPTY, coin(3)).toString());
        // Eight coins are one short of the exchange.
        assertTrue(craft(Collections.nCopies(8, coin(1)).toArray(ItemStack[]::new)).isEmpty());
        ItemStack[] grid = new ItemStack[9];
        // Stone types cycle by index mod 6 around the grid, and the centre slot is then replaced
        // by the star.
        for (int i = 0; i < 9; i++) grid[i] = new ItemStack(ModItems.STONES.get(StoneType.values()[i % 6]).get());
        grid[4] = new ItemStack(Items.NETHER_STAR);
        assertEquals("1 ranked_adventurer:stone_of_renewal", craft(grid).toString());
    }
}
