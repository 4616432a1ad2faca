// Stand-in for Minecraft 1.21.1's ClientCommonPacketListener: the client's handler of common packets.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;

public interface ClientCommonPacketListener extends PacketListener {
    void handleCustomPayload(ClientboundCustomPayloadPacket packet);
}
