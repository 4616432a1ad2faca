package com.renrodex.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A scrollable view of a storage container. The GUI shows at most {@link #VISIBLE_ROWS} rows;
 * taller storages scroll through them. The scroll row is set through {@code clickMenuButton}.
 */
public class StorageMenu extends AbstractContainerMenu {
    public static final int COLUMNS = 9;
    /** Inventory rows always drawn; storages shorter than this show all of their rows. */
    public static final int VISIBLE_ROWS = 5;
    private static final int SLOT = 18;
    private static final int GRID_X = 8;
    private static final int GRID_Y = 18;
    public static final int SECTION_GAP = 24;

    /** Live backing store — server side only. Null on the client. */
    private final Container storage;
    /** Plain mirror the storage slots use on the client. Null on the server. */
    private final Container clientView;
    /** Set on the server menu; maps the storage slots onto the scrolled window of {@link #storage}. */
    private final StorageView view;
    private final int rows;
    private final int viewRows;
    private final int storageSlotCount;
    private int scrollRow = 0;

    /** Server constructor. */
    public StorageMenu(int windowId, Inventory playerInventory, Container storage, int storageSlotCount) {
        this(windowId, playerInventory, storage, storageSlotCount, true);
    }

    /** Client constructor; reads the storage slot count from the buffer. */
    public StorageMenu(int windowId, Inventory playerInventory, RegistryFriendlyByteBuf extra) {
        this(windowId, playerInventory, null, extra.readVarInt(), false);
    }

    private StorageMenu(int windowId, Inventory playerInventory, Container currentStorage,
                        int storageSlotCount, boolean server) {
        super(ModMenus.STORAGE.get(), windowId);
        this.storageSlotCount = storageSlotCount;
        // Partial rows are dropped: 30 slots give 3 rows. Fewer than 9 slots still give 1 row.
        this.rows = Math.max(1, storageSlotCount / COLUMNS);
        // For example, 54 slots give 6 rows and 5 visible rows, so the scroll range is 0 to 1.
        this.viewRows = Math.min(rows, VISIBLE_ROWS);
        int viewSize = viewRows * COLUMNS;

        this.storage = server ? currentStorage : null;
        this.view = server ? new StorageView() : null;
        // The client mirror only needs the window's size; the menu's slot sync fills its contents.
        this.clientView = server ? null : new SimpleContainer(viewSize);
        Container shown = server ? view : clientView;

        // Dimensional storage view (scrolled window onto the virtual inventory).
        for (int i = 0; i < viewSize; i++) {
            int r = i / COLUMNS;
            int c = i % COLUMNS;
            // View slots take menu indices 0 to viewSize-1, and quickMoveStack relies on that
            // order. Player slots follow them.
            this.addSlot(new Slot(shown, i, GRID_X + c * SLOT, GRID_Y + r * SLOT));
        }

        // Player inventory below the shown rows + a small gap.
        int invY = GRID_Y + viewRows * SLOT + SECTION_GAP;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                // Inventory indices 9 to 35 are the main rows; the hotbar, indices 0 to 8, is
                // added last.
                this.addSlot(new Slot(playerInventory, c + r * COLUMNS + 9, GRID_X + c * SLOT, invY + r * SLOT));
            }
        }
        for (int c = 0; c < COLUMNS; c++) {
            // 58 is three rows of 18 plus a 4-pixel gap above the hotbar.
            this.addSlot(new Slot(playerInventory, c, GRID_X + c * SLOT, invY + 58));
        }
    }

    public int getViewRows() { return viewRows; }
    public int getRows() { return rows; }
    public int getStorageSlotCount() { return storageSlotCount; }
    public boolean needsScrolling() { return rows > viewRows; }
    public int getMaxScrollRow() { return Math.max(0, rows - viewRows); }
    public int getScrollRow() { return scrollRow; }

    /** Scroll setter (also used by {@link #clickMenuButton}). Clamps to range. */
    public void setScrollRow(int row) {
        this.scrollRow = Math.max(0, Math.min(row, getMaxScrollRow()));
    }

    /** A button id in range is taken as the row to scroll to. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The button id is the target row; ids outside 0 to getMaxScrollRow are rejected.
        if (id < 0 || id > getMaxScrollRow()) return false;
        setScrollRow(id);
        return true;
    }

    /** Shift-click: move between the visible window and the player inventory. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // moveItemStackTo and insertIntoStorage shrink stack in place, so the copy is what gets
        // reported. Returning EMPTY ends the caller's repeated shift-click moves.
        ItemStack original = stack.copy();

        int viewEnd = viewRows * COLUMNS;
        // Storage to player fills from the last slot backwards, so the hotbar is tried first.
        if (index < viewEnd) {
            // storage -> player inventory
            if (!this.moveItemStackTo(stack, viewEnd, this.slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // player inventory -> storage (needs a live backing store, i.e. server side)
            if (storage == null) return ItemStack.EMPTY;
            // Insertion reaches every storage slot, including rows outside the visible window.
            if (!insertIntoStorage(stack)) return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    /** Merge then fill empty slots, anywhere across the whole storage (not just the visible window). */
    private boolean insertIntoStorage(ItemStack stack) {
        boolean moved = false;
        // First pass tops up matching partial stacks, so new slots are used only for what is left
        // over.
        for (int i = 0; i < storageSlotCount && !stack.isEmpty(); i++) {
            ItemStack existing = storage.getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                // The cap is the smaller of the container's and the item's maximum stack size.
                int max = Math.min(storage.getMaxStackSize(), existing.getMaxStackSize());
                int space = max - existing.getCount();
                if (space > 0) {
                    int move = Math.min(space, stack.getCount());
                    existing.grow(move);
                    stack.shrink(move);
                    moved = true;
                }
            }
        }
        for (int i = 0; i < storageSlotCount && !stack.isEmpty(); i++) {
            if (storage.getItem(i).isEmpty() && storage.canPlaceItem(i, stack)) {
                int max = Math.min(storage.getMaxStackSize(), stack.getMaxStackSize());
                // split moves the count out of the player's stack into the storage slot.
                storage.setItem(i, stack.split(Math.min(max, stack.getCount())));
                moved = true;
            }
        }
        if (moved) {
            // One setChanged after all moves, only if something actually moved.
            storage.setChanged();
        }
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client has no backing store, so validity is decided only on the server.
        return storage == null || storage.stillValid(player);
    }

    /**
     * Maps the visible slots onto the storage: slot {@code i} is storage slot
     * {@code scrollRow * COLUMNS + i}; slots past the end of the storage read empty and accept
     * nothing.
     */
    private class StorageView implements Container {
        private int toStorage(int slot) {
            // For example, scrollRow 1 and slot 3 map to storage slot 12. Positions past the
            // storage's end map to -1.
            int s = scrollRow * COLUMNS + slot;
            return s < storageSlotCount ? s : -1;
        }

        /**
         * The size is the visible window, not the whole storage.
         */
        @Override public int getContainerSize() { return viewRows * COLUMNS; }

        @Override
        public boolean isEmpty() {
            for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            int s = toStorage(slot);
            return s < 0 ? ItemStack.EMPTY : storage.getItem(s);
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            int s = toStorage(slot);
            return s < 0 ? ItemStack.EMPTY : storage.removeItem(s, amount);
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            int s = toStorage(slot);
            return s < 0 ? ItemStack.EMPTY : storage.removeItemNoUpdate(s);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            int s = toStorage(slot);
            if (s >= 0) storage.setItem(s, stack);
        }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            int s = toStorage(slot);
            return s >= 0 && storage.canPlaceItem(s, stack);
        }

        /**
         * These delegate straight to storage; a StorageView exists only on the server.
         */
        @Override public int getMaxStackSize() { return storage.getMaxStackSize(); }
        @Override public void setChanged() { storage.setChanged(); }

        @Override
        public boolean stillValid(Player player) { return storage.stillValid(player); }

        /**
         * Clearing the view does nothing, so it never empties the backing storage.
         */
        @Override public void clearContent() {}
    }
}
