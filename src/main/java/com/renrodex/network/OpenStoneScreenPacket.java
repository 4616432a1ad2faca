package com.renrodex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: open the skill‑choice screen.
 *
 * <p>{@code stoneType} identifies the stone's type so the client shows the matching spells.
 * {@code skillsHeld} is the number of skills the player currently holds.
 */
public record OpenStoneScreenPacket(String stoneType, int skillsHeld) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenStoneScreenPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "open_stone_screen"));

    /**
     * Fields are encoded in order: the stone type as a UTF-8 string, then the held-skill count as
     * a var-int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenStoneScreenPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, OpenStoneScreenPacket::stoneType,
                    ByteBufCodecs.VAR_INT, OpenStoneScreenPacket::skillsHeld,
                    OpenStoneScreenPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
