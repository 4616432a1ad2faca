/*
 * Client-side targets for server packets. Each method does no work of its own and forwards its
 * arguments to the progression cache, a screen or the wing-state tracker. The screen-opening calls
 * go through Minecraft.getInstance, so these methods need a running client.
 */
package com.renrodex.client;

import com.renrodex.RenroDex;
import com.renrodex.client.screen.GuideBookScreen;
import com.renrodex.client.screen.RankResetScreen;
import com.renrodex.client.screen.StoneWarningScreen;
import com.renrodex.client.wings.WingClientState;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.item.StoneType;

import net.minecraft.client.Minecraft;

/**
 * Client-only packet handler callbacks.
 */
public class ClientPacketHandlers {

    public static void syncProgression(PlayerProgressionData data) {
        // Replaces the whole cached object, so readers of ClientProgressionCache see the new data
        // on their next get.
        ClientProgressionCache.set(data);
    }

    public static void openStoneScreen(String stoneTypeName, int skillsHeld) {
        try {
            // The enum lookup is upper-cased, so a name like "fire" matches FIRE. An unknown name
            // makes valueOf throw; the catch then logs it, and no screen opens.
            var type = StoneType.valueOf(stoneTypeName.toUpperCase());
            Minecraft.getInstance().setScreen(
                    new StoneWarningScreen(type, skillsHeld));
        } catch (IllegalArgumentException e) {
            RenroDex.LOGGER.warn("Unknown stone type from server: {}", stoneTypeName);
        }
    }

    public static void openResetScreen(int rank, int skillCount) {
        Minecraft.getInstance().setScreen(
                new RankResetScreen(rank, skillCount));
    }

    public static void openGuide() {
        GuideBookScreen.open();
    }

    public static void cancelCast() {
        CancelCastClient.reset();
    }

    public static void wingState(int entityId, int school, int rank, boolean glide, boolean flight) {
        WingClientState.onState(entityId, school, rank, glide, flight);
    }

    public static void wingFlap(int entityId, boolean strong) {
        WingClientState.onFlap(entityId, strong);
    }
}
