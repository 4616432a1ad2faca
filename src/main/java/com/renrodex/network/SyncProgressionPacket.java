package com.renrodex.network;

import com.renrodex.data.PlayerProgressionData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → Client: full progression state. The encoder uses {@link PlayerProgressionData#CODEC}
 * directly so the wire format always matches the persistence format — there's no separate
 * packet-only schema to keep in sync.
 */
public record SyncProgressionPacket(PlayerProgressionData data) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncProgressionPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "sync_progression"));

    /**
     * Any change to PlayerProgressionData.CODEC changes this packet's wire format too, so the
     * protocol version should move with it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncProgressionPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.fromCodec(PlayerProgressionData.CODEC), SyncProgressionPacket::data,
                    SyncProgressionPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
