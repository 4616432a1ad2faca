package com.renrodex.event;

import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;
import com.renrodex.network.CancelCastPacket;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Polices an Iron's Spellbooks cast at the server level:
 *
 * <ul>
 *   <li>Crouching rips the player out of an ongoing cast.</li>
 *   <li>When {@code USE_IRONS_COOLDOWNS} is off, every active Iron's
 *       cooldown is wiped each tick.</li>
 * </ul>
 *
 * Every Iron's API call is wrapped so a failure is logged or skipped
 * instead of propagating.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class SpellStateHandler {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Player ticks also fire on the logical client, and the handler only works on the server's
        // copy of the magic data.
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        final MagicData magicData;
        try {
            // If the spell mod's data cannot be read for this player, the tick is skipped quietly
            // and neither check below runs.
            magicData = MagicData.getPlayerMagicData(player);
        } catch (Throwable t) {
            return;
        }

        cancelOnCrouch(player, magicData);
        clearCooldowns(player, magicData);
    }

    /* ---------------- crouch interruption ---------------- */

    private static void cancelOnCrouch(ServerPlayer player, MagicData magicData) {
        if (!RankedConfig.CANCEL_CAST_ON_CROUCH.get()) return;
        // Only a crouch cancels.
        if (!player.isCrouching()) return;
        if (!magicData.isCasting()) return;

        try {
            // The server casting state is reset first, then the synced copy is cleared and pushed,
            // so the client stops showing the cast as well.
            magicData.resetCastingState();
            SyncedSpellData synced = magicData.getSyncedData();
            synced.setIsCasting(false, "", 0, "");
            synced.syncToPlayer(player);
            // This packet is sent after the synced data, so the client-side cast ends even if that
            // sync alone would leave it running.
            PacketDistributor.sendToPlayer(player, CancelCastPacket.INSTANCE);
            player.displayClientMessage(
                    Component.literal("Cast interrupted.").withStyle(ChatFormatting.GRAY), true);
        } catch (Throwable t) {
            // A failed interrupt is logged and the cast is left as it is; the tick goes on.
            RenroDex.LOGGER.warn("Could not interrupt a cast", t);
        }
    }

    /* ---------------- cooldown ownership ---------------- */

    private static void clearCooldowns(ServerPlayer player, MagicData magicData) {
        // When the spell mod's own cooldowns are enabled, this handler leaves them alone.
        if (RankedConfig.USE_IRONS_COOLDOWNS.get()) return;

        try {
            PlayerCooldowns cooldowns = magicData.getPlayerCooldowns();
            // With no active cooldowns, the clear and the sync packet are skipped, so nothing is
            // sent on most ticks.
            if (!cooldowns.hasCooldownsActive()) return;
            // This runs every tick, so any Iron's cooldown is cleared
            // right after it is applied.
            cooldowns.clearCooldowns();
            // Without this sync the client would keep showing the cooldowns that were just
            // removed.
            cooldowns.syncToPlayer(player);
        } catch (Throwable t) {
            RenroDex.LOGGER.warn("Could not clear Iron's cooldowns", t);
        }
    }

}
