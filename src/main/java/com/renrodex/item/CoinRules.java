package com.renrodex.item;

import net.minecraft.world.item.ItemStack;

/**
 * The rules for when a rank coin may be used.
 */
public final class CoinRules {

    private CoinRules() {
    }

    /** The rank a stack is minted from, or 0 for something that is not a coin. */
    public static int coinRankOf(ItemStack stack) {
        // Any non-coin gives 0, which no real coin rank matches, since coins run from 1 to 5.
        return stack.getItem() instanceof RankCoinItem coin ? coin.getRank() : 0;
    }

    /**
     * Why a coin must not be used, or {@code null} if it may be.
     *
     * <p>The checks run in order and the first that applies gives the message.
     */
    public static String refusal(int playerRank, int coinRank, boolean highCoinLocked, int boostTicks) {
        // A rank of 0 or below refuses every coin, even one of rank 0 or lower.
        if (playerRank <= 0) {
            return "You have no rank. The coin is just metal to you.";
        }
        // The lock and the running boost only block coins above the player's rank; coins at or
        // below it are always allowed.
        if (coinRank > playerRank && highCoinLocked) {
            return "Your body has not recovered from the last one. Sleep first.";
        }
        if (coinRank > playerRank && boostTicks > 0) {
            return "One is already working through you.";
        }
        return null;
    }
}
