/*
 * Defines the fieldless payload the client sends when the reset prompt is confirmed. Only its type
 * id carries meaning, because the unit codec writes nothing and decodes to INSTANCE.
 */
package com.renrodex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> server: the player confirmed the reset prompt. */
public record ConfirmResetPacket() implements CustomPacketPayload {

    public static final ConfirmResetPacket INSTANCE = new ConfirmResetPacket();

    public static final Type<ConfirmResetPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "confirm_reset"));

    /**
     * Decoding never builds a new object; each received packet is the same INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ConfirmResetPacket> STREAM_CODEC =
        StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
