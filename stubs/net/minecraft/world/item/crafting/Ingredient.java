// Stand-in for Minecraft 1.21.1's Ingredient: the items one recipe slot accepts (fixed items or an item tag).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /**
     * CODEC_NONEMPTY reads one object only: a JSON array of choices, which the game accepts, fails
     * here, an object with neither field throws rather than giving an error result, and encoding
     * keeps only the first of several items.
     */
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);
    /** A recipe file's ingredient: {"item": id} or {"tag": id}. */
    public static final Codec<Ingredient> CODEC_NONEMPTY = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("item").forGetter(in -> in.stacks.stream().findFirst().map(ItemStack::getItem)),
            ResourceLocation.CODEC.optionalFieldOf("tag").forGetter(in -> Optional.ofNullable(in.tag).map(TagKey::location))
    ).apply(i, (item, tag) -> tag.map(t -> of(TagKey.create(Registries.ITEM, t))).orElseGet(() -> of(item.orElseThrow()))));
    private final List<ItemStack> stacks;
    private final TagKey<Item> tag;

    private Ingredient(List<ItemStack> stacks, TagKey<Item> tag) {
        this.stacks = stacks;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public static Ingredient of(ItemStack... stacks) {
        List<ItemStack> list = Arrays.stream(stacks).filter(s -> !s.isEmpty()).toList();
        return list.isEmpty() ? EMPTY : new Ingredient(list, null);
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(), tag); }

    /** Every stack this ingredient accepts (a tag gives all of its items). */
    public ItemStack[] getItems() {
        if (tag == null) return stacks.toArray(ItemStack[]::new);
        List<ItemStack> out = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) if (BuiltInRegistries.ITEM.isInTag(tag, item)) out.add(new ItemStack(item));
        return out.toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (ItemStack s : getItems()) if (s.is(stack.getItem())) return true;
        return false;
    }

    public boolean isEmpty() { return tag == null && stacks.isEmpty(); }
}
