// Stand-in for Iron's Spells' ItemRegistry and creative tab: a few of its items (a scroll, a spell book,
// an ink, a material), registered straight into BuiltInRegistries at class init, and a tab listing them.
package io.redspace.ironsspellbooks.registries;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemRegistry {
    public static final Item SCROLL = register("scroll", 1);
    public static final Item DIAMOND_SPELL_BOOK = register("diamond_spell_book", 1);
    public static final Item COMMON_INK = register("common_ink", 64);
    public static final Item ARCANE_ESSENCE = register("arcane_essence", 64);
    public static final CreativeModeTab TAB = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB,
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spellbook_tab"),
            CreativeModeTab.builder().title(Component.literal("Iron's Spellbooks")).icon(() -> new ItemStack(SCROLL))
                    .displayItems((params, out) -> List.of(SCROLL, DIAMOND_SPELL_BOOK, COMMON_INK, ARCANE_ESSENCE).forEach(out::accept))
                    .build());

    private static Item register(String name, int stackSize) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name),
                new Item(new Item.Properties().stacksTo(stackSize)));
    }
}
