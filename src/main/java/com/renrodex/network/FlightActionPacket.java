/*
 * Carries a flight action code and an integer argument from client to server, both as
 * variable-length ints.
 */
package com.renrodex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client -> server: one flight action with an optional value. */
public record FlightActionPacket(int action, int value) implements CustomPacketPayload {

    /**
     * Codes for the action field; the codec does not restrict action to these four, so any other
     * int passes through unchanged.
     */
    public static final int START_GLIDE = 0;
    public static final int FLAP = 1;
    public static final int TOGGLE_MODE = 2;
    public static final int TAKEOFF = 3;

    /**
     * Builds a packet for an action without an argument by setting value to 0; for example,
     * of(FLAP) gives action 1 and value 0.
     */
    public static FlightActionPacket of(int action) {
        return new FlightActionPacket(action, 0);
    }

    public static final Type<FlightActionPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "flight_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FlightActionPacket> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.VAR_INT, FlightActionPacket::action,
            ByteBufCodecs.VAR_INT, FlightActionPacket::value,
            FlightActionPacket::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
