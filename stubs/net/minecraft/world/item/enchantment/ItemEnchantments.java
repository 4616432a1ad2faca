// Stand-in for Minecraft 1.21.1's ItemEnchantments: enchantment -> level on one stack.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import net.minecraft.core.Holder;

/**
 * Maps enchantments to levels without the game's tooltip-visibility flag, so equality and hashing
 * compare the levels alone.
 */
public class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

    ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments) {
        this.enchantments = enchantments;
    }

    public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getInt(enchantment); }

    public boolean isEmpty() { return enchantments.isEmpty(); }

    @Override
    public boolean equals(Object o) { return o instanceof ItemEnchantments e && enchantments.equals(e.enchantments); }

    @Override
    public int hashCode() { return enchantments.hashCode(); }

    @Override
    public String toString() { return "ItemEnchantments" + enchantments; }

    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments = new Object2IntLinkedOpenHashMap<>();

        public Mutable(ItemEnchantments from) { enchantments.putAll(from.enchantments); }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) enchantments.removeInt(enchantment); else enchantments.put(enchantment, Math.min(level, 255));
        }

        public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getInt(enchantment); }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(enchantments); }
    }
}
