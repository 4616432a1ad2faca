package com.renrodex.client;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Client side of cancel_cast: the server has ended the cast, so the local player's cast state and
 * item use end too.
 */
public class CancelCastClient {

    public static void reset() {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no world loaded there is no local player, and so nothing to reset.
        if (player == null) {
            return;
        }
        MagicData.getPlayerMagicData(player).resetCastingState();
        player.stopUsingItem();
    }
}
