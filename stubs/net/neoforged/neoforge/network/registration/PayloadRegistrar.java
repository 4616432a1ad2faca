// Stand-in for NeoForge 21.1's PayloadRegistrar: registers play payloads (codec, handler, direction) in a static table.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.jetbrains.annotations.Nullable;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> REGISTERED = new LinkedHashMap<>();

    private final String version;
    private final boolean optional;

    public PayloadRegistrar(String version) { this(version, false); }

    private PayloadRegistrar(String version, boolean optional) {
        this.version = version;
        this.optional = optional;
    }

    public PayloadRegistrar optional() { return new PayloadRegistrar(version, true); }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler, true, false);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler, false, true);
    }

    private <T extends CustomPacketPayload> PayloadRegistrar add(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient, boolean toServer) {
        synchronized (REGISTERED) {
            if (REGISTERED.containsKey(type.id())) throw new IllegalArgumentException("Payload " + type.id() + " is already registered");
            // Version and optional are only stored; this stub never compares them between sides,
            // whereas NeoForge's channel negotiation refuses mismatched payloads that are not
            // optional.
            REGISTERED.put(type.id(), new Registration<>(type, codec, handler, toClient, toServer, version, optional));
        }
        return this;
    }

    /** Stand-in: the registered payload ids, in registration order. */
    public static List<ResourceLocation> registered() {
        synchronized (REGISTERED) { return new ArrayList<>(REGISTERED.keySet()); }
    }

    /** Stand-in: the registration of a payload id, or null. */
    @Nullable
    public static Registration<?> registration(ResourceLocation id) {
        synchronized (REGISTERED) { return REGISTERED.get(id); }
    }

    /** Stand-in: forgets every registration (a new RegisterPayloadHandlersEvent round). */
    public static void clearRegistrations() {
        synchronized (REGISTERED) { REGISTERED.clear(); }
    }

    /** Stand-in: one registered payload. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toClient, boolean toServer, String version, boolean optional) {
        public boolean allows(PacketFlow flow) { return flow == PacketFlow.CLIENTBOUND ? toClient : toServer; }
    }
}
