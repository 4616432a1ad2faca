/*
 * Carries the chosen skill family id from client to server as a UTF-8 string. The accessor writes
 * the id and the constructor reads it back.
 */
package com.renrodex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> server: the skill family the player chose. */
public record ChooseSkillPacket(String familyId) implements CustomPacketPayload {

    public static final Type<ChooseSkillPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "choose_skill"));

    /**
     * The codec accepts whatever string it reads; whether the id names a real family is not
     * checked in this record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChooseSkillPacket> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ChooseSkillPacket::familyId,
            ChooseSkillPacket::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
