/*
 * Lets one side send an entity's id, wing school, wing rank and glide and flight flags to the
 * other under a single payload id. The record holds the values, TYPE names the channel, and
 * STREAM_CODEC turns the five fields into bytes and back into a new record.
 */
package com.renrodex.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Network payload carrying an entity's wing school and rank together with its glide and
 * flight state.
 */
public record WingStatePacket(int entityId, int school, int rank, boolean glide, boolean flight)
        implements CustomPacketPayload {

    /**
     * Both sides must register the payload under this same namespace and path, or received packets
     * cannot be matched to this record.
     */
    public static final Type<WingStatePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "wing_state"));

    /**
     * Fields go onto the wire in this exact order, three var-ints and then two booleans, and are
     * read back in that order into the canonical constructor. Reordering either list breaks
     * compatibility between sides. Small non-negative values stay short; rank 3, for example,
     * takes one byte.
     */
    public static final StreamCodec<ByteBuf, WingStatePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, WingStatePacket::entityId,
            ByteBufCodecs.VAR_INT, WingStatePacket::school,
            ByteBufCodecs.VAR_INT, WingStatePacket::rank,
            ByteBufCodecs.BOOL, WingStatePacket::glide,
            ByteBufCodecs.BOOL, WingStatePacket::flight,
            WingStatePacket::new);

    /**
     * Returns the shared constant so every instance reports the same payload id.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
