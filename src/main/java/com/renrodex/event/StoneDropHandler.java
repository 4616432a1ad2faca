/*
 * Rolls a small chance to drop a random stone item when a player breaks a tagged ore on the server
 * or kills a mob. Both paths build a chance from config values plus enchantment levels (and mob
 * rank for kills), scale it by the starter multiplier, and compare it with a uniform roll. Ore
 * drops are spawned as new entities at the block's centre, while mob drops are appended to the
 * event's own drop list.
 */
package com.renrodex.event;

import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.item.StoneType;
import com.renrodex.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Small chance of stone drops:
 *
 * <ul>
 *   <li><b>Ores</b> — a roll on every block broken by a non-creative
 *       player whose state is in the ore tag. Fortune raises the base
 *       chance.</li>
 *   <li><b>Mobs</b> — a roll on every player kill. Rank and Looting raise
 *       the chance.</li>
 * </ul>
 *
 * A dropped stone is a random stone type. Players with fewer than four
 * skills roll at the configured starter multiplier.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class StoneDropHandler {

    /**
     * Which blocks count as ores is decided by this block tag's data, not by code; onBlockBreak
     * tests the broken state against it.
     */
    public static final TagKey<Block> ORE_TAG = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "stone_drop_ores"));

    /** Level of an enchantment on the held item, 0 if absent or unknown. */
    private static int enchantLevel(Level level, ItemStack stack, ResourceKey<Enchantment> which) {
        // An empty hand returns 0 without touching the registry.
        if (stack.isEmpty()) return 0;
        try {
            // Both lookups throw when the registry or enchantment is absent; the catch below turns
            // that into level 0, so only the bonus is lost.
            var ench = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
            var holder = ench.getHolderOrThrow(which);
            return EnchantmentHelper.getItemEnchantmentLevel(holder, stack);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Players with fewer than four skills roll at the configured starter
     * multiplier; everyone else rolls at full chance.
     */
    private static double starterMultiplier(Player player) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        // A player at or above MAX_SKILLS rolls at 1.0; below it the chance is multiplied by the
        // config value, e.g. 0.5 halves every roll.
        return data.getSkills().size() >= PlayerProgressionData.MAX_SKILLS ? 1.0 : RankedConfig.STONE_STARTER_MULTIPLIER.get();
    }

    /* ---------------- ores ---------------- */

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Client-side levels are not ServerLevel, so only the server rolls and spawns drops.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Player player = event.getPlayer();
        if (player == null || player.isCreative()) return;

        BlockState state = event.getState();
        if (!state.is(ORE_TAG)) return;

        int fortune = enchantLevel(level, player.getMainHandItem(), Enchantments.FORTUNE);
        // Example: base 0.01 with Fortune III at 0.005 per level gives 0.025, then 0.0125 with a
        // 0.5 starter multiplier.
        double chance = RankedConfig.STONE_ORE_CHANCE.get()
                + fortune * RankedConfig.STONE_FORTUNE_PER_LEVEL.get();
        chance *= starterMultiplier(player);
        // nextDouble is in [0, 1), so a chance of 1 or more always drops and 0 or less never does.
        boolean rolled = level.getRandom().nextDouble() < chance;
        if (RankedConfig.STONE_DROP_LOGGING.get()) {
            RenroDex.LOGGER.info("Ore stone roll: chance {} -> {}",
                    String.format("%.4f", chance), rolled ? "DROP" : "no");
        }
        if (rolled) {
            dropStone(level, event.getPos(), level.getRandom());
        }
    }

    /* ---------------- mobs ---------------- */

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        // Kills credited to anything other than a server player, or with no source entity, get no
        // roll.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;

        int rank = MobRankHandler.rankOf(victim);
        int looting = enchantLevel(victim.level(), player.getMainHandItem(), Enchantments.LOOTING);
        // Example: base 0.02, rank 3 at 0.01 each and Looting II at 0.005 each gives 0.02 + 0.03 +
        // 0.01 = 0.06 before the starter multiplier.
        double chance = RankedConfig.STONE_MOB_BASE_CHANCE.get()
                + rank * RankedConfig.STONE_MOB_CHANCE_PER_RANK.get()
                + looting * RankedConfig.STONE_LOOTING_PER_LEVEL.get();
        chance *= starterMultiplier(player);

        var random = victim.getRandom();
        boolean rolled = random.nextDouble() < chance;
        if (RankedConfig.STONE_DROP_LOGGING.get()) {
            RenroDex.LOGGER.info("Mob stone roll: {} rank {} chance {} -> {}",
                    victim.getType().getDescription().getString(), rank,
                    String.format("%.4f", chance), rolled ? "DROP" : "no");
        }
        if (!rolled) return;

        // Each stone type is equally likely, picked uniformly from the enum's values.
        StoneType type = StoneType.values()[random.nextInt(StoneType.values().length)];
        ItemStack drop = new ItemStack(ModItems.STONES.get(type).get());
        // Added to the event's drop list rather than spawned, so it leaves with the mob's other
        // loot.
        event.getDrops().add(new ItemEntity(victim.level(),
                victim.getX(), victim.getY(), victim.getZ(), drop));
    }

    /* ---------------- shared ---------------- */

    private static void dropStone(Level level, BlockPos pos, RandomSource random) {
        StoneType type = StoneType.values()[random.nextInt(StoneType.values().length)];
        ItemStack drop = new ItemStack(ModItems.STONES.get(type).get());
        // The 0.5 offsets put the item at the centre of the broken block.
        ItemEntity entity = new ItemEntity(level,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
        // Gives the item the standard short pickup delay before it can be collected.
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }
}
