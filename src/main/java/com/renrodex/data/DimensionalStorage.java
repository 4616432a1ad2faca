package com.renrodex.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.renrodex.config.RankedConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The Adventurer's dimensional storage: a container of {@link #MAX_SLOTS} slots, of which only
 * the first {@link #slotsForRank(int)} are open for a given rank (the rest keep their contents).
 */
public class DimensionalStorage implements Container {
    /** Hard ceiling on the number of slots. */
    public static final int MAX_SLOTS = 99;

    /**
     * The codec saves all MAX_SLOTS slots, locked ones included; on load, extra entries past
     * MAX_SLOTS are dropped and missing ones stay empty.
     */
    public static final Codec<DimensionalStorage> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ItemStack.OPTIONAL_CODEC.listOf().fieldOf("items").forGetter(DimensionalStorage::itemsAsList)
    ).apply(inst, DimensionalStorage::new));

    /** Full-size backing store; locked slots beyond the open count hold their items here. */
    private final NonNullList<ItemStack> items = NonNullList.withSize(MAX_SLOTS, ItemStack.EMPTY);

    public DimensionalStorage() {}

    /**
     * Copies at most MAX_SLOTS stacks into the full-size store, so a short or overlong saved list
     * never changes the container size.
     */
    public DimensionalStorage(List<ItemStack> stored) {
        for (int i = 0; i < Math.min(stored.size(), MAX_SLOTS); i++) {
            items.set(i, stored.get(i));
        }
    }

    /**
     * Hands the codec a snapshot copy, so encoding never exposes the live slot list.
     */
    private List<ItemStack> itemsAsList() { return new ArrayList<>(items); }

    /** Open slots for a given rank (configured base rows plus rows per rank above 1), capped at {@link #MAX_SLOTS}. */
    public static int slotsForRank(int rank) {
        // Rank 0 or below opens no slots at all.
        if (rank < 1) return 0;
        int base = RankedConfig.STORAGE_BASE_ROWS.get();
        int perRank = RankedConfig.STORAGE_ROWS_PER_RANK.get();
        int rows = base + (rank - 1) * perRank;
        // Example: 3 base rows and 2 rows per rank give rank 3 seven rows, 63 slots; larger
        // configs clamp to 99, which is eleven full rows.
        return Math.min(MAX_SLOTS, rows * 9);
    }

    public boolean hasAnyItems() {
        for (ItemStack s : items) if (!s.isEmpty()) return true;
        return false;
    }

    /** True if any non-empty stack sits in a slot at/after {@code slot}. */
    public boolean hasItemsBeyond(int slot) {
        // Scans through the hard ceiling, not the open count, so items left in locked slots are
        // found.
        for (int i = slot; i < MAX_SLOTS; i++) if (!items.get(i).isEmpty()) return true;
        return false;
    }

    // --- Container implementation ---

    @Override public int getContainerSize() { return MAX_SLOTS; }
    @Override public boolean isEmpty() { return !hasAnyItems(); }

    @Override
    public ItemStack getItem(int slot) {
        // Out-of-range slots read as empty instead of throwing.
        return slot >= 0 && slot < MAX_SLOTS ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        // Only a removal that actually took something counts as a change.
        if (!result.isEmpty()) setChanged();
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack without calling setChanged.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Out-of-range writes are silently ignored.
        if (slot < 0 || slot >= MAX_SLOTS) return;
        items.set(slot, stack);
        setChanged();
    }

    /**
     * Left empty; change notification has no effect here.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) { return true; }

    /**
     * Empties every slot, including locked ones.
     */
    @Override
    public void clearContent() { items.clear(); }
}
