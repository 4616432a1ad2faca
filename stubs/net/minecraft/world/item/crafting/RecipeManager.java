// Stand-in for Minecraft 1.21.1's RecipeManager: the loaded recipes, by id, and lookup by type and input.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();
    private final HolderLookup.Provider registries;

    public RecipeManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public Collection<RecipeHolder<?>> getRecipes() { return Collections.unmodifiableCollection(byName.values()); }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byName.clear();
        // A repeated id overwrites the earlier recipe and keeps its place; the game's immutable
        // map builder throws on a duplicate id.
        recipes.forEach(h -> byName.put(h.id(), h));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return byName.values().stream().filter(h -> h.value().getType() == type).map(h -> (RecipeHolder<T>) h).toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        for (RecipeHolder<T> h : getAllRecipesFor(type)) if (h.value().matches(input, level)) return Optional.of(h);
        return Optional.empty();
    }

    /** What crafting gives: the first matching recipe's result, or EMPTY. */
    public <I extends RecipeInput, T extends Recipe<I>> ItemStack craft(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level).map(h -> h.value().assemble(input, registries)).orElse(ItemStack.EMPTY);
    }

    /** Reads a recipe JSON: "type" names the serializer, whose codec reads the rest. */
    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json, HolderLookup.Provider registries) {
        // Registries go unused here; failures throw IllegalStateException,
        // IllegalArgumentException or NullPointerException, where the game throws
        // JsonParseException.
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) throw new IllegalArgumentException("Unknown recipe serializer " + type);
        Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        return new RecipeHolder<>(id, recipe);
    }
}
