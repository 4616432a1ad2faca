package com.renrodex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → Server: the player pressed the storage keybind. The server then validates the player's
 * rank and opens the storage menu.
 */
public record OpenStoragePacket() implements CustomPacketPayload {
    /**
     * Fieldless payload; the unit codec sends no bytes and decodes to this single instance.
     */
    public static final OpenStoragePacket INSTANCE = new OpenStoragePacket();
    public static final CustomPacketPayload.Type<OpenStoragePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "open_storage"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenStoragePacket> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
