// Stand-in for Minecraft 1.21.1's Enchantment: a name and a maximum level (effects left out).
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() { return maxLevel; }

    public int getMinLevel() { return 1; }
}
