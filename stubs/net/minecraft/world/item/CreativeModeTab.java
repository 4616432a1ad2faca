// Stand-in for Minecraft 1.21.1's CreativeModeTab (NeoForge flavour): title, icon and the items it lists.
package net.minecraft.world.item;

import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenCustomHashSet;
import it.unimi.dsi.fastutil.objects.ObjectSortedSet;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private ItemStack iconItemStack;
    private Collection<ItemStack> displayItems = List.of();
    private Collection<ItemStack> displayItemsSearchTab = List.of();

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }

    /**
     * Posts no contents event here, so mod additions never appear. In the game the contents event
     * is always posted.
     */
    public void buildContents(ItemDisplayParameters parameters) { buildContents(parameters, null); }

    /**
     * Stand-in: runs displayItems, then (when a mod bus is given) posts BuildCreativeModeTabContentsEvent
     * on it, and keeps what is left as the tab's contents.
     */
    public void buildContents(ItemDisplayParameters parameters, IEventBus modBus) {
        ObjectSortedSet<ItemStack> parent = new ObjectLinkedOpenCustomHashSet<>(ItemStackLinkedSet.TYPE_AND_TAG);
        ObjectSortedSet<ItemStack> search = new ObjectLinkedOpenCustomHashSet<>(ItemStackLinkedSet.TYPE_AND_TAG);
        Output output = (stack, visibility) -> {
            if (stack.getCount() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            boolean toParent = visibility != TabVisibility.SEARCH_TAB_ONLY;
            boolean toSearch = visibility != TabVisibility.PARENT_TAB_ONLY;
            if (toParent && parent.contains(stack)) {
                throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a Creative Mode Tab: " + displayName.getString());
            }
            if (toParent) parent.add(stack);
            if (toSearch) search.add(stack);
        };
        // Every stack the generator accepts is kept, whereas the game also drops items not enabled
        // by the parameters' feature flags.
        displayItemsGenerator.accept(parameters, output);
        if (modBus != null) {
            ResourceKey<CreativeModeTab> key = BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(this).orElseThrow();
            modBus.post(new BuildCreativeModeTabContentsEvent(this, key, parameters, parent, search));
        }
        displayItems = List.copyOf(parent);
        displayItemsSearchTab = List.copyOf(search);
    }

    public Collection<ItemStack> getDisplayItems() { return Collections.unmodifiableCollection(displayItems); }

    public Collection<ItemStack> getSearchTabDisplayItems() { return Collections.unmodifiableCollection(displayItemsSearchTab); }

    public boolean contains(ItemStack stack) {
        for (ItemStack s : displayItemsSearchTab) if (ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {};

        public Builder title(Component title) { this.displayName = title; return this; }

        public Builder icon(Supplier<ItemStack> icon) { this.iconGenerator = icon; return this; }

        public Builder displayItems(DisplayItemsGenerator generator) { this.displayItemsGenerator = generator; return this; }

        public CreativeModeTab build() { return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /** Stand-in record (the real one also holds the enabled feature flags). */
    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {}

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void accept(ItemLike item, TabVisibility visibility) { accept(new ItemStack(item), visibility); }

        default void accept(ItemLike item) { accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void acceptAll(Collection<ItemStack> stacks, TabVisibility visibility) { stacks.forEach(s -> accept(s, visibility)); }

        default void acceptAll(Collection<ItemStack> stacks) { acceptAll(stacks, TabVisibility.PARENT_AND_SEARCH_TABS); }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }
}
