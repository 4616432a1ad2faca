package com.renrodex.event;

import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.item.CoinRules;
import com.renrodex.network.ModNetworking;
import com.renrodex.registry.ModItems;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Eating a Rank Coin.
 *
 * - {@link CoinRules} decides whether a coin may be eaten at all; a refused
 *   coin is cancelled with the reason on the action bar.
 * - A finished coin restores mana and puts every rank of coin on cooldown.
 * - A coin HIGHER than the player's own rank also opens a TIMED BORROWED-POWER
 *   window and locks the player out of further high-rank coins until they sleep.
 *
 * The numbers are config-driven.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class CoinConsumptionHandler {

    private static final ResourceLocation COIN_POWER_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "coin_spell_power");

    // =========================================================================
    //   Refusing the coin
    // =========================================================================

    @SubscribeEvent
    public static void onStartEating(LivingEntityUseItemEvent.Start event) {
        // Only server players are checked; the client-side start is left alone.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        int coinRank = coinRankOf(event.getItem());
        // A rank of zero or less means the stack is not a Rank Coin.
        if (coinRank <= 0) return;

        PlayerProgressionData data = sp.getData(ModAttachments.PROGRESSION.get());
        String refusal = CoinRules.refusal(data.getRank(), coinRank,
                data.isHighCoinLocked(), data.getCoinBoostTicks());
        // A null refusal means the coin may be eaten.
        if (refusal != null) refuse(sp, event, refusal);
    }

    /** Cancels eating and tells the player why, red, on the action bar. */
    private static void refuse(ServerPlayer sp, LivingEntityUseItemEvent.Start event, String message) {
        event.setCanceled(true);
        sp.displayClientMessage(Component.literal(message).withStyle(ChatFormatting.RED), true);
    }

    // =========================================================================
    //   Eating the coin
    // =========================================================================

    @SubscribeEvent
    public static void onFinishEating(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        int coinRank = coinRankOf(event.getItem());
        if (coinRank <= 0) return;

        PlayerProgressionData data = sp.getData(ModAttachments.PROGRESSION.get());
        int myRank = data.getRank();
        // An unranked player still spends the coin but gets no mana, cooldown or borrowed power.
        if (myRank <= 0) return; // unranked players get nothing from a coin

        restoreMana(sp, coinRank);

        // Eating any coin puts every rank of coin on cooldown.
        int cooldown = RankedConfig.COIN_COOLDOWN_TICKS.get();
        // Ranks 1 to 5 are all put on cooldown, whatever rank was eaten.
        for (int r = 1; r <= 5; r++) {
            sp.getCooldowns().addCooldown(ModItems.RANK_COINS.get(r).get(), cooldown);
        }

        // A coin at or below the player's own rank gives mana only and opens no window.
        if (coinRank <= myRank) {
            ModNetworking.syncTo(sp);
            return;
        }

        beginBorrowedPower(sp, data, coinRank, myRank);
    }

    // =========================================================================
    //   Mana
    // =========================================================================

    private static void restoreMana(ServerPlayer sp, int coinRank) {
        try {
            // Entry i of the table is the mana for a rank i+1 coin; with a two-entry table a rank
            // 3 coin gives 3 * 40 = 120 mana.
            List<? extends Double> table = RankedConfig.COIN_MANA_BY_RANK.get();
            // Falls back to 40 mana per rank when the table is too short.
            double amount = (table.size() >= coinRank) ? table.get(coinRank - 1) : coinRank * 40.0;

            MagicData md = MagicData.getPlayerMagicData(sp);
            double max = sp.getAttributeValue(AttributeRegistry.MAX_MANA);
            // Mana is capped at the player's max mana rather than overflowing.
            md.setMana((float) Math.min(max, md.getMana() + amount));
            md.getSyncedData().syncToPlayer(sp);
        } catch (Throwable t) {
            RenroDex.LOGGER.warn("Could not restore mana from a rank coin", t);
        }
    }

    // =========================================================================
    //   Borrowed power
    // =========================================================================

    private static void beginBorrowedPower(ServerPlayer sp, PlayerProgressionData data,
                                           int coinRank, int myRank) {
        data.setCoinBoostRank(coinRank);
        data.setCoinBoostTicks(RankedConfig.COIN_BOOST_TICKS.get());
        // The lock is set when the window opens and is cleared only by sleep or death.
        data.setHighCoinLocked(true);

        applyCoinPower(sp, coinRank, myRank);

        sp.level().playSound(null, sp.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 0.7f, 1.4f);
        sp.displayClientMessage(
                Component.literal("Power far beyond you floods in. It will not last.")
                        .withStyle(ChatFormatting.LIGHT_PURPLE),
                false);
        ModNetworking.syncTo(sp); // borrowed-power window changed
    }

    /**
     * Adds spell power for each rank the coin is above the player's own rank,
     * as a multiplier on base Spell Power. Any earlier coin modifier is removed
     * first; this is re-applied every second while the window is open.
     */
    private static void applyCoinPower(Player player, int coinRank, int myRank) {
        try {
            AttributeInstance power = player.getAttribute(AttributeRegistry.SPELL_POWER);
            if (power == null) return;

            double perRank = RankedConfig.SPELL_POWER_PER_RANK.get();
            // Power scales with the rank gap; a rank 4 coin on a rank 2 player with 0.25 per rank
            // adds 0.5, i.e. +50% of base Spell Power.
            double borrowedPower = (coinRank - myRank) * perRank;

            // Removing by id first keeps a single modifier, so repeated re-applies never stack.
            power.removeModifier(COIN_POWER_ID);
            // A zero or negative gap, for example after the player ranked up mid-window, leaves no
            // modifier at all.
            if (borrowedPower > 0) {
                power.addPermanentModifier(new AttributeModifier(
                        COIN_POWER_ID, borrowedPower, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        } catch (Throwable t) {
            RenroDex.LOGGER.warn("Could not apply borrowed spell power", t);
        }
    }

    public static void clearCoinPower(Player player) {
        try {
            AttributeInstance power = player.getAttribute(AttributeRegistry.SPELL_POWER);
            if (power != null) power.removeModifier(COIN_POWER_ID);
        } catch (Throwable ignored) {}
    }

    // =========================================================================
    //   Tick -- countdown and re-apply
    // =========================================================================

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        PlayerProgressionData data = sp.getData(ModAttachments.PROGRESSION.get());
        int ticks = data.getCoinBoostTicks();
        if (ticks <= 0) return;

        // Re-assert the modifier once a second so rank changes are picked up.
        if (ticks % 20 == 0) {
            applyCoinPower(sp, data.getCoinBoostRank(), data.getRank());
        }

        // The countdown is stored before the bill is collected, so the saved value reaches 0 on
        // the last tick.
        data.setCoinBoostTicks(--ticks);
        // Syncs once a second while running; the final sync comes from collectTheBill.
        if (ticks > 0 && ticks % 20 == 0) ModNetworking.syncTo(sp); // keep the client countdown current

        if (ticks <= 0) {
            collectTheBill(sp, data);
        }
    }

    /**
     * The window has closed. How hard it falls depends on how far above their
     * own rank the player went.
     *
     *   +1 over the player's rank: confusion and slowness.
     *   +2 and above:              health set to 1 HP, plus longer, heavier penalties.
     *
     * Health is set directly rather than by dealing damage.
     */
    private static void collectTheBill(ServerPlayer sp, PlayerProgressionData data) {
        int coinRank = data.getCoinBoostRank();
        int myRank = data.getRank();
        // The gap is recomputed from the current rank, and is never below 1 even if the player has
        // since reached the coin's rank.
        int delta = Math.max(1, coinRank - myRank);

        // The modifier is removed and the boost rank reset before penalties, so nothing re-applies
        // the power afterwards.
        clearCoinPower(sp);
        data.setCoinBoostRank(0);

        if (delta >= 2) {
            sp.setHealth(1.0f);
        }

        applyDebuffs(sp, delta);

        sp.level().playSound(null, sp.blockPosition(), SoundEvents.PLAYER_HURT,
                SoundSource.PLAYERS, 1.0f, 0.6f);
        sp.displayClientMessage(
                Component.literal("The borrowed power leaves you.").withStyle(ChatFormatting.DARK_RED),
                false);
        ModNetworking.syncTo(sp);
    }

    private static void applyDebuffs(ServerPlayer sp, int delta) {
        int perRank = RankedConfig.COIN_DEBUFF_SECONDS.get();
        // With 10 seconds per rank and a gap of 3 this is 10 * 3 * 20 = 600 ticks.
        int base = perRank * delta * 20; // total seconds, in ticks
        // Higher-rank coins hit harder: both duration and potency climb with delta.
        int amp = (delta - 1) / 2;

        // Confusion is capped at amplifier 1.
        sp.addEffect(new MobEffectInstance(MobEffects.CONFUSION, base, Math.min(1, amp), false, true));
        sp.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, base, amp, false, true));

        // Weakness and mining fatigue are added only for a gap of three ranks or more.
        if (delta >= 3) {
            sp.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, base, amp, false, true));
            sp.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, base, amp, false, true));
        }
    }

    // =========================================================================
    //   Lifecycle
    // =========================================================================

    /**
     * Death ends the borrowed window without penalties and clears the
     * high-rank lock.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        PlayerProgressionData data = sp.getData(ModAttachments.PROGRESSION.get());
        // Zeroing the ticks here means the tick handler never runs collectTheBill for a player who
        // died.
        data.setCoinBoostTicks(0);
        data.setCoinBoostRank(0);
        data.setHighCoinLocked(false);
        clearCoinPower(sp);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Clears the modifier again on respawn for the new player entity.
            clearCoinPower(sp);
        }
    }

    /**
     * Waking up clears the high-rank lock, unless the wake-up came with
     * {@code updateLevel()} set.
     */
    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // A wake-up with updateLevel set leaves the lock in place.
        if (event.updateLevel()) return; // not a full night's sleep
        PlayerProgressionData data = sp.getData(ModAttachments.PROGRESSION.get());
        // Nothing to lift: no sync and no message.
        if (!data.isHighCoinLocked()) return;

        data.setHighCoinLocked(false);
        ModNetworking.syncTo(sp); // the lock lifted, the HUD should agree
        sp.displayClientMessage(
                Component.literal("You wake clear-headed. You could take another.")
                        .withStyle(ChatFormatting.GREEN),
                false);
    }

    // =========================================================================
    //   Helpers
    // =========================================================================

    /**
     * Ends an active window without the penalties and removes the coin
     * debuffs. The high-rank lock is left as it is.
     */
    public static void cancelBorrowedPower(ServerPlayer sp) {
        PlayerProgressionData data = sp.getData(ModAttachments.PROGRESSION.get());
        data.setCoinBoostTicks(0);
        data.setCoinBoostRank(0);
        // The removals take off these four effects from any source, not only coin debuffs.
        clearCoinPower(sp);
        sp.removeEffect(MobEffects.CONFUSION);
        sp.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        sp.removeEffect(MobEffects.WEAKNESS);
        sp.removeEffect(MobEffects.DIG_SLOWDOWN);
        ModNetworking.syncTo(sp);
    }

    private static int coinRankOf(ItemStack stack) {
        return CoinRules.coinRankOf(stack);
    }
}
