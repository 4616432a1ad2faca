/*
 * Defines a field-less server-to-client payload; ModNetworking's handler answers it by queueing
 * ClientPacketHandlers.openGuide on the client thread.
 */
package com.renrodex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: open the guide reference screen.
 */
public record OpenGuidePacket() implements CustomPacketPayload {

    /**
     * Shared instance that the unit codec hands back on every decode.
     */
    public static final OpenGuidePacket INSTANCE = new OpenGuidePacket();

    public static final CustomPacketPayload.Type<OpenGuidePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "open_guide"));

    /**
     * A unit codec writes no bytes, so the packet body is empty and decoding always yields
     * INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenGuidePacket> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
