// Stand-in for Minecraft 1.21.1's LocalPlayer: the client's own player; keeps the messages it is shown.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    /** Stand-in: every chat and action-bar message shown to this player. */
    public final List<Component> receivedMessages = new ArrayList<>();
    /** Stand-in: the last action-bar (overlay) message. */
    public Component overlayMessage;
    public Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        receivedMessages.add(message);
        if (overlay) overlayMessage = message;
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Tells the server the open container closed, then closes it here and drops the screen. */
    @Override
    public void closeContainer() {
        ServerPlayer server = Minecraft.getInstance().gameMode != null ? Minecraft.getInstance().gameMode.serverPlayer() : null;
        if (server != null && server.containerMenu != server.inventoryMenu) server.closeContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    @Override
    public boolean isSpectator() {
        ServerPlayer server = Minecraft.getInstance().gameMode != null ? Minecraft.getInstance().gameMode.serverPlayer() : null;
        // Read from the server player; Minecraft reads the tab-list game mode.
        return server != null && server.isSpectator();
    }
}
