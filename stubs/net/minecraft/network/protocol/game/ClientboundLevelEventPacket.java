// Stand-in for Minecraft 1.21.1's ClientboundLevelEventPacket: a level event (sound/particles) for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

public class ClientboundLevelEventPacket implements Packet<ClientGamePacketListener> {
    private final int type;
    private final BlockPos pos;
    private final int data;
    private final boolean globalEvent;

    public ClientboundLevelEventPacket(int type, BlockPos pos, int data, boolean globalEvent) {
        this.type = type;
        this.pos = pos.immutable();
        this.data = data;
        this.globalEvent = globalEvent;
    }

    @Override
    public void handle(ClientGamePacketListener handler) { handler.handleLevelEvent(this); }

    public int getType() { return type; }
    public BlockPos getPos() { return pos; }
    public int getData() { return data; }

    @Override
    public String toString() { return "ClientboundLevelEventPacket{type=" + type + ", pos=" + pos + ", data=" + data + ", global=" + globalEvent + "}"; }
}
