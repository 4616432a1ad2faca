package com.renrodex.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: a player flapped. Carries the entity id and whether the flap was strong, so
 * the client can run the matching flap animation.
 */
public record WingFlapPacket(int entityId, boolean strong) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<WingFlapPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "wing_flap"));

    /**
     * Uses a plain ByteBuf codec because neither field needs registry access; the entity id is
     * written as a var-int before the strong flag.
     */
    public static final StreamCodec<ByteBuf, WingFlapPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, WingFlapPacket::entityId,
            ByteBufCodecs.BOOL, WingFlapPacket::strong,
            WingFlapPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
