package com.renrodex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: open the reset warning screen (the player just used a Stone of Renewal).
 * Carries the player's current rank and held-skill count.
 */
public record OpenResetScreenPacket(int rank, int skillCount) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenResetScreenPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "open_reset_screen"));

    /**
     * Field order here defines the wire order: rank first, then skill count, both as var-ints.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenResetScreenPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, OpenResetScreenPacket::rank,
                    ByteBufCodecs.VAR_INT, OpenResetScreenPacket::skillCount,
                    OpenResetScreenPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
