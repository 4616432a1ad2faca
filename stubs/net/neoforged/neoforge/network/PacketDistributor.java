// Stand-in for NeoForge 21.1's PacketDistributor: sends payloads through their registered codec straight to the other side.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PacketDistributor {
    private static final Logger LOGGER = LoggerFactory.getLogger(PacketDistributor.class);

    private PacketDistributor() {}

    /** Client to server: handled by the server player whose UUID is the local player's. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) {
            PayloadRegistrar.Registration<?> reg = check(p, PacketFlow.SERVERBOUND);
            Player local = Minecraft.getInstance().player;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            ServerPlayer target = local == null || server == null ? null : server.getPlayerList().getPlayer(local.getUUID());
            // NeoForge writes the payload to the server connection; this stub instead needs an
            // integrated server holding a player with the local player's UUID, and otherwise drops
            // the payload after a debug log.
            if (target == null) {
                LOGGER.debug("Dropped {}: no server player for the local player", p.type().id());
                continue;
            }
            deliver(reg, p, target, PacketFlow.SERVERBOUND);
        }
    }

    /** Server to one player: kept in its connection's sent list and handled by the local player if it is that player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) {
            PayloadRegistrar.Registration<?> reg = check(p, PacketFlow.CLIENTBOUND);
            if (player.connection != null) player.connection.send(new ClientboundCustomPayloadPacket(p));
            Player local = Minecraft.getInstance().player;
            // NeoForge leaves handling to the receiving client; this stub also runs the client
            // handler inside this call, but only when the target is the local player.
            if (local != null && local.getUUID().equals(player.getUUID())) deliver(reg, p, local, PacketFlow.CLIENTBOUND);
        }
    }

    /** Stand-in: every player in the entity's level tracks it; a player entity also gets its own copy. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) check(p, PacketFlow.CLIENTBOUND);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        List<ServerPlayer> targets = new ArrayList<>();
        if (entity instanceof ServerPlayer self) targets.add(self);
        if (server != null) {
            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                if (sp != entity && sp.level() == entity.level()) targets.add(sp);
            }
        }
        for (ServerPlayer sp : targets) sendToPlayer(sp, payload, payloads);
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload... more) {
        List<CustomPacketPayload> list = new ArrayList<>();
        list.add(payload);
        list.addAll(List.of(more));
        return list;
    }

    /** As NeoForge, refuses a payload that was never registered or not for this direction. */
    private static PayloadRegistrar.Registration<?> check(CustomPacketPayload payload, PacketFlow flow) {
        PayloadRegistrar.Registration<?> reg = PayloadRegistrar.registration(payload.type().id());
        if (reg == null) throw new IllegalStateException("Payload " + payload.type().id() + " was not registered");
        if (!reg.allows(flow)) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + flow);
        }
        return reg;
    }

    /** Encodes into a buffer, decodes it again and runs the handler with the receiving side's player. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> reg, CustomPacketPayload payload,
                                                              Player receiver, PacketFlow flow) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        T decoded;
        try {
            reg.codec().encode(buf, (T) payload);
            decoded = reg.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + reg.type().id() + " was larger than expected, found "
                        + buf.readableBytes() + " bytes extra");
            }
        } finally {
            buf.release();
        }
        reg.handler().handle(decoded, new Context(receiver, flow));
    }

    private record Context(Player player, PacketFlow flow) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            return enqueueWork(() -> { task.run(); return null; });
        }

        @Override
        public <T> CompletableFuture<T> enqueueWork(Supplier<T> task) {
            try {
                // NeoForge queues the task for the main thread; this stub runs it during the
                // handler call and turns a thrown error into a failed future after logging it.
                return CompletableFuture.completedFuture(task.get());
            } catch (Throwable t) {
                LOGGER.error("Payload work failed on the {} side", flow == PacketFlow.SERVERBOUND ? "server" : "client", t);
                return CompletableFuture.failedFuture(t);
            }
        }
    }
}
