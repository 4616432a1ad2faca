// Stand-in for Minecraft 1.21.1's ClientGamePacketListener: the client's handler of play packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ClientCommonPacketListener;

public interface ClientGamePacketListener extends ClientCommonPacketListener {
    /**
     * Only this handler here; the game's listener has one per play packet.
     */
    void handleLevelEvent(ClientboundLevelEventPacket packet);
}
