// Stand-in for Minecraft 1.21.1's AdvancementHolder: an advancement with its id.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/**
 * Equality also compares value, unlike Minecraft's, which compares id only.
 */
public record AdvancementHolder(ResourceLocation id, Advancement value) {
    @Override
    public String toString() { return id.toString(); }
}
