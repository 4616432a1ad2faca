// Stand-in for NeoForge 21.1's BuildCreativeModeTabContentsEvent: lets mods add to or remove from a tab being built.
package net.neoforged.neoforge.event;

import it.unimi.dsi.fastutil.objects.ObjectSortedSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent, CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    private final CreativeModeTab.ItemDisplayParameters parameters;
    private final ObjectSortedSet<ItemStack> parentEntries;
    private final ObjectSortedSet<ItemStack> searchEntries;

    /** Stand-in constructor: the tab's parent and search entries, changed in place. */
    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey,
            CreativeModeTab.ItemDisplayParameters parameters, ObjectSortedSet<ItemStack> parentEntries,
            ObjectSortedSet<ItemStack> searchEntries) {
        this.tab = tab;
        this.tabKey = tabKey;
        this.parameters = parameters;
        this.parentEntries = parentEntries;
        this.searchEntries = searchEntries;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    public boolean hasPermissions() { return parameters.hasPermissions(); }

    public ObjectSortedSet<ItemStack> getParentEntries() { return parentEntries; }

    public ObjectSortedSet<ItemStack> getSearchEntries() { return searchEntries; }

    @Override
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) parentEntries.add(stack);
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) searchEntries.add(stack);
    }

    /** Removes the entry from the parent tab, the search tab, or both. */
    public void remove(ItemStack existing, CreativeModeTab.TabVisibility visibility) {
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) parentEntries.remove(existing);
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) searchEntries.remove(existing);
    }
}
