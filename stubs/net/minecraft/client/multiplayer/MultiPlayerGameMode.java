// Stand-in for Minecraft 1.21.1's MultiPlayerGameMode: container actions sent to the server, applied there at once,
// and the server menu's contents copied back to the client menu as the sync packets would.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Stand-in: the server's player for the local player (same UUID), or null. */
    public ServerPlayer serverPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || minecraft.player == null) return null;
        return server.getPlayerList().getPlayer(minecraft.player.getUUID());
    }

    private AbstractContainerMenu serverMenu(int containerId) {
        ServerPlayer sp = serverPlayer();
        return sp != null && sp.containerMenu.containerId == containerId ? sp.containerMenu : null;
    }

    /** Right click with the held item: the client's RightClickItem (may refuse), then the use packet to the server. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ServerPlayer sp = serverPlayer();
        if (player.isSpectator() || sp == null) return InteractionResult.PASS;
        if (minecraft.mirrorServerPlayer) minecraft.mirrorServerPlayer();
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        return sp.gameMode.useItem(sp, sp.level(), sp.getItemInHand(hand), hand);
    }

    /** Right click on a block: the use-on packet to the server. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ServerPlayer sp = serverPlayer();
        if (sp == null) return InteractionResult.PASS;
        return sp.gameMode.useItemOn(sp, sp.level(), sp.getItemInHand(hand), hand, hit);
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer sp = serverPlayer();
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null || sp.isSpectator()) return;
        if (!menu.stillValid(sp)) return;
        if (menu.clickMenuButton(sp, buttonId)) menu.broadcastChanges();
        syncOpenMenu();
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        ServerPlayer sp = serverPlayer();
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null || sp.isSpectator()) return;
        if (slotId < -1 && slotId != AbstractContainerMenu.SLOT_CLICKED_OUTSIDE || slotId >= menu.slots.size()) return;
        // Unlike Minecraft, the click runs only on the server menu and the player argument is
        // ignored; the client menu changes only through syncOpenMenu.
        menu.clicked(slotId, mouseButton, clickType, sp);
        menu.broadcastChanges();
        syncOpenMenu();
    }

    /** Stand-in for the slot sync packets: the client menu takes the server menu's slots and carried stack. */
    public void syncOpenMenu() {
        ServerPlayer sp = serverPlayer();
        Player local = minecraft.player;
        if (sp == null || local == null) return;
        AbstractContainerMenu from = sp.containerMenu, to = local.containerMenu;
        if (from == null || to == null || from.containerId != to.containerId || from == to) return;
        for (int i = 0; i < from.slots.size() && i < to.slots.size(); i++) {
            ItemStack server = from.slots.get(i).getItem();
            if (!ItemStack.matches(server, to.slots.get(i).getItem())) to.slots.get(i).set(server.copy());
        }
        to.setCarried(from.getCarried().copy());
    }
}
