/*
 * Carries one skill slot index from client to server as a variable-length int. The slot accessor
 * supplies the value to encode, and the constructor rebuilds the packet on decode.
 */
package com.renrodex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> server: cast the player's skill in the given slot. */
public record CastSkillPacket(int slot) implements CustomPacketPayload {

    public static final Type<CastSkillPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "cast_skill"));

    /**
     * No range check happens here: any int, including a negative one, is encoded and decoded
     * exactly as sent.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CastSkillPacket> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CastSkillPacket::slot,
            CastSkillPacket::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
