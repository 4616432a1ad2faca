/*
 * Registers the crafting serializer for the vial recharge recipe under the id vial_recharge in the
 * ranked_adventurer namespace.
 */
package com.renrodex.registry;

import com.renrodex.recipe.VialRechargeRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "ranked_adventurer");

    /**
     * The simple serializer rebuilds the recipe from nothing but its crafting book category,
     * passed to VialRechargeRecipe's constructor. VialRechargeRecipe.getSerializer returns this
     * same holder, so the recipe and its serializer point at each other.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<VialRechargeRecipe>> VIAL_RECHARGE =
            SERIALIZERS.register("vial_recharge", () -> new SimpleCraftingRecipeSerializer<>(VialRechargeRecipe::new));
}
