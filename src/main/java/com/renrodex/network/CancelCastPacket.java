/*
 * Defines a fieldless payload the client sends to stop the player's current cast; its unit codec
 * writes no bytes and decodes to the shared INSTANCE.
 */
package com.renrodex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> server: cancel the player's in-progress cast. */
public record CancelCastPacket() implements CustomPacketPayload {

    /**
     * Single shared value, which every decoded packet of this type returns.
     */
    public static final CancelCastPacket INSTANCE = new CancelCastPacket();

    public static final Type<CancelCastPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "cancel_cast"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CancelCastPacket> STREAM_CODEC =
        StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
