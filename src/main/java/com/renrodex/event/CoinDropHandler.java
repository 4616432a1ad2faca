package com.renrodex.event;

import com.renrodex.config.RankedConfig;
import com.renrodex.registry.ModItems;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * Mobs drop Rank Coins of their own rank.
 *
 * - The coin rank matches the mob's rank (per-mob, from {@link MobRankHandler}),
 *   so rank 5 mobs drop rank 5 coins, and so on down to rank 1.
 * - Only kills by a player drop coins.
 * - Amount is CONFIG driven (min..max), with an optional extra roll per Looting
 *   level on the weapon.
 * - Mobs without a rank drop nothing.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class CoinDropHandler {

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        if (!RankedConfig.COINS_ENABLED.get()) return;

        // The killer must be a player. A non-player kill (another mob, fall,
        // lava) never yields a coin.
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) return;
        // A rank of zero or less marks an unranked mob.
        int rank = MobRankHandler.rankOf(victim);
        if (rank <= 0) return; // unranked mob, nothing to drop

        RandomSource rand = victim.getRandom();
        // With a drop chance of 0.25, roughly one kill in four passes this roll.
        if (rand.nextDouble() >= RankedConfig.COIN_DROP_CHANCE.get()) return;

        int min = RankedConfig.COIN_MIN_PER_DROP.get();
        // A max below min is raised to min, so the range is never empty and nextInt never gets
        // zero.
        int max = Math.max(min, RankedConfig.COIN_MAX_PER_DROP.get());
        // Inclusive range: with min 1 and max 3 the amount is 1, 2 or 3.
        int amount = min + rand.nextInt(max - min + 1);

        // Looting adds an extra roll.
        int looting = lootingLevel(killer);
        if (looting > 0) {
            // With Looting III and a bonus of 2 this adds 0 to 6 more coins.
            amount += rand.nextInt(looting * RankedConfig.COIN_LOOTING_BONUS.get() + 1);
        }

        // The coin rank is the mob's rank, so this assumes ranks 1 to 5 have coins.
        ItemStack coins = new ItemStack(ModItems.RANK_COINS.get(rank).get(), amount);
        event.getDrops().add(new ItemEntity(
                victim.level(), victim.getX(), victim.getY(), victim.getZ(), coins));
    }

    private static int lootingLevel(ServerPlayer killer) {
        try {
            var registry = killer.level().registryAccess()
                    .registryOrThrow(Registries.ENCHANTMENT);
            Holder<Enchantment> looting = registry.getHolderOrThrow(Enchantments.LOOTING);
            return EnchantmentHelper.getItemEnchantmentLevel(
                    looting, killer.getMainHandItem());
        } catch (Exception e) {
            // Any lookup failure counts as no Looting.
            return 0; // enchantment lookup must never crash a kill event
        }
    }
}
