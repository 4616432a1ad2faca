// Stand-in for Minecraft 1.21.1's AbstractContainerMenu: slots, carried stack, clicks, merging and change sync.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final NonNullList<ItemStack> remoteSlots = NonNullList.create();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private int stateId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot s : slots) items.add(s.getItem());
        return items;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    /** Sends every slot and the carried stack to the remote side (the client). */
    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack copy = slots.get(i).getItem().copy();
            remoteSlots.set(i, copy);
            lastSlots.set(i, copy.copy());
        }
        remoteCarried = carried.copy();
        // Sends an empty data-slot array every time, whereas the game also sends the values of the
        // menu's tracked data slots.
        if (synchronizer != null) synchronizer.sendInitialData(this, remoteSlots, remoteCarried, new int[0]);
    }

    /** Sends the slots that changed since the last call. */
    public void broadcastChanges() {
        // Only slots and the carried stack are compared and sent here, whereas the game also
        // notifies its slot listeners and syncs data slots.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                ItemStack copy = now.copy();
                lastSlots.set(i, copy);
                remoteSlots.set(i, copy.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, copy.copy());
            }
        }
        if (!ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, remoteCarried.copy());
        }
    }

    /** Receiving side: one slot from the other side. */
    public void setItem(int slotId, int stateId, ItemStack stack) {
        getSlot(slotId).set(stack);
        this.stateId = stateId;
    }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    /** A click on a slot: left/right pick-up and place, shift-click moves, number-key swaps. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // CLONE, QUICK_CRAFT and PICKUP_ALL clicks fall through and do nothing in this stub,
        // whereas the game handles creative picking, drag-spreading and double-click collecting.
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            // Repeat while the same kind of stack keeps moving, as the game does.
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (type == ClickType.PICKUP) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    player.drop(button == 0 ? carried : carried.split(1), true);
                    if (button == 0) carried = ItemStack.EMPTY;
                }
                return;
            }
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            ItemStack here = slot.getItem();
            if (here.isEmpty()) {
                if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                    carried = slot.safeTake(n, Integer.MAX_VALUE, player);
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(here, carried)) {
                        carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack old = here;
                        slot.set(carried);
                        carried = old;
                    }
                } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                    int n = Math.min(here.getCount(), carried.getMaxStackSize() - carried.getCount());
                    if (n > 0) carried.grow(slot.safeTake(n, n, player).getCount());
                }
            }
            slot.setChanged();
        } else if (type == ClickType.SWAP && slotId >= 0) {
            Slot slot = slots.get(slotId);
            var inv = player.getInventory();
            ItemStack hotbar = inv.getItem(button);
            ItemStack here = slot.getItem();
            // Swaps whole stacks once both checks pass. The game treats an empty hotbar stack or
            // an empty slot as separate cases, and when the hotbar stack is over the slot's limit
            // it places only what fits and returns the rest to the inventory.
            if (slot.mayPlace(hotbar) && slot.mayPickup(player)) {
                inv.setItem(button, here);
                slot.set(hotbar);
            }
        } else if (type == ClickType.THROW && slotId >= 0 && carried.isEmpty()) {
            Slot slot = slots.get(slotId);
            ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
            if (!thrown.isEmpty()) player.drop(thrown, true);
        }
    }

    /** Called when the menu closes: the carried stack goes back to the player. */
    public void removed(Player player) {
        // The game hands the stack back on the server through placeItemBackInInventory and drops
        // it only if the player is dead or disconnected. Here add is tried first and any leftover
        // is dropped.
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried) && !carried.isEmpty()) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * Moves as much of stack as fits into slots [start, end): first onto matching stacks, then into
     * empty slots. Shrinks stack in place; true if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverse ? end - 1 : start;
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int total = here.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        here.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (here.getCount() < max) {
                        stack.shrink(max - here.getCount());
                        here.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
