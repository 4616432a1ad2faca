package com.renrodex.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → Server: a progression action from the skill screen.
 *
 * <ul>
 *   <li>{@link #RANK_UP} — promote the player to the next rank (requires all learned slots at
 *       level 4); ignores {@code value}.</li>
 *   <li>{@link #ADVANCE} — upgrade the learned skill at slot {@code value} (0–3) to its next tier.</li>
 * </ul>
 */
public record ProgressionActionPacket(int action, int value) implements CustomPacketPayload {

    /**
     * These values are the wire encoding of the action; changing them breaks older clients.
     */
    public static final int RANK_UP = 0;
    public static final int ADVANCE = 1;

    public static final CustomPacketPayload.Type<ProgressionActionPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "progression_action"));

    /**
     * Action is written before value, both as var-ints.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ProgressionActionPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, ProgressionActionPacket::action,
                    ByteBufCodecs.VAR_INT, ProgressionActionPacket::value,
                    ProgressionActionPacket::new);

    public static ProgressionActionPacket rankUp() { return new ProgressionActionPacket(RANK_UP, 0); }
    /**
     * The slot is not checked here; the server bounds-checks it on receipt.
     */
    public static ProgressionActionPacket advance(int slot) { return new ProgressionActionPacket(ADVANCE, slot); }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
