// Stand-in for Minecraft 1.21.1's CraftingBookCategory.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import java.util.Locale;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    /**
     * Unknown names throw here; the game's codec returns an error result instead.
     */
    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.xmap(
            s -> valueOf(s.toUpperCase(Locale.ROOT)), c -> c.name().toLowerCase(Locale.ROOT));

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
