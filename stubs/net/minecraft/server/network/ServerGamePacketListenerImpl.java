// Stand-in for Minecraft 1.21.1's ServerGamePacketListenerImpl: a player's connection; sent packets are kept, not sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    /** Stand-in: every packet sent to this player, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();

    /** Stand-in constructor (the real one takes the server, a Connection and a cookie). */
    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }

    public void send(Packet<?> packet) { sent.add(packet); }
}
