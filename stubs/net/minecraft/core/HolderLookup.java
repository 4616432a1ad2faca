// Stand-in for Minecraft 1.21.1's HolderLookup and its Provider.
package net.minecraft.core;

public interface HolderLookup<T> {
    /**
     * Empty in this stub; Minecraft's Provider offers registry lookups.
     */
    interface Provider {
    }
}
