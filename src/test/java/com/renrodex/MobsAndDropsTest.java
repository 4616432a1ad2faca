/*
 * Spawns real mobs near the player, waits out the delay after which ranks are assigned, then kills
 * them or breaks ores and reads what lands. spawn, killAndCollect and collect form the path: spawn
 * applies setup before the mob enters the world and then ticks it, the kill comes from a player
 * attack or from fall damage, and collect takes and deletes the item entities nearby so later
 * collections start empty. Most tests set chances in the shared config to 1.0 or 0.0 to make drops
 * certain, and the after-each hook restores the defaults.
 */
package com.renrodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrodex.config.RankedConfig;
import com.renrodex.event.MobRankHandler;
import io.redspace.ironsspellbooks.entity.mobs.SummonedMinion;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J21 mob ranks, J22 coin drops, J23 stone drops: mobs spawned into the world, killed, ores broken. */
class MobsAndDropsTest extends GameTest {

    @AfterEach
    @SuppressWarnings({"rawtypes", "unchecked"})
    void configDefaults() {
        // Resets every config value and undoes the game-mode switch the ore test makes, since both
        // are shared with later tests.
        for (ModConfigSpec.ConfigValue v : RankedConfig.SPEC.getValues()) v.set(v.getDefault());
        player().gameMode.setStandInMode(false, false);
    }

    private static ServerLevel level(net.minecraft.resources.ResourceKey<Level> key) {
        // Levels are fetched from the running server by dimension key.
        return LOADER.server.getLevel(key);
    }

    /** A mob of the type spawned `dx` blocks from Dev, after the world has run until ranks are given. */
    private static <T extends Mob> T spawn(EntityType<T> type, ServerLevel level, double dx, Consumer<T> setUp) {
        // setUp runs before addFreshEntity, so data such as the boss flag or the summoner is
        // already there when the rank is assigned.
        T mob = type.create(level);
        mob.moveTo(player().getX() + dx, player().getY(), player().getZ());
        setUp.accept(mob);
        level.addFreshEntity(mob);
        // Ticking RANK_ASSIGN_DELAY ticks means the returned mob already carries its rank.
        LOADER.tick(RankedConfig.RANK_ASSIGN_DELAY.get());
        return mob;
    }

    private static Mob zombie() {
        return spawn(EntityType.ZOMBIE, level(Level.OVERWORLD), 2, m -> {});
    }

    /** Dev finishes off the wounded mob; returns the item stacks left on the ground there (and clears them). */
    private static List<ItemStack> killAndCollect(Mob mob, boolean byPlayer) {
        // At 0.1 health either blow kills; fall damage gives a kill with no player involved.
        mob.setHealth(0.1F);
        if (byPlayer) player().attack(mob);
        else mob.hurt(mob.damageSources().fall(), 5);
        return collect(mob.blockPosition());
    }

    private static List<ItemStack> collect(BlockPos pos) {
        // The box is the mob's block grown by 2 in every direction; the items found are discarded
        // so a later collection at the same spot does not count them again.
        List<ItemEntity> items = player().level().getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(pos).inflate(2));
        items.forEach(ItemEntity::discard);
        return items.stream().map(ItemEntity::getItem).toList();
    }

    private static String id(ItemStack stack) {
        // Path only, so checks can match prefixes such as "rank_coin" and suffixes such as
        // "_stone".
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    @Test
    void spawnedZombieGetsAnOverworldRankScaledStatsAndName() {
        Mob zombie = zombie();
        int rank = MobRankHandler.rankOf(zombie);
        // With default settings an overworld zombie rolls rank 1 or 2.
        assertTrue(rank == 1 || rank == 2, "overworld rank " + rank);
        assertEquals("[R" + rank + "] Zombie", zombie.getCustomName().getString());
        double extra = RankedConfig.MOB_HEALTH_BY_RANK.get().get(rank - 1);
        // Maximum health scales the zombie's base 20 by one plus the rank's extra share; an extra
        // of 0.5, for example, gives 30.
        assertEquals(20 * (1 + extra), zombie.getMaxHealth(), 1e-4);
        // The mob starts at full health after the scaling.
        assertEquals(zombie.getMaxHealth(), zombie.getHealth(), 1e-4);
        // Armour is 2 plus 2 per rank, so rank 2 gives 6.
        assertEquals(2 + 2 * rank, zombie.getAttributeValue(Attributes.ARMOR), 1e-4);
    }

    @Test
    void rankSourcesDimensionBossStructureSummonerNearbyPlayerAndExclusion() {
        // With both low chances at 1.0 each dimension always rolls its lowest rank, so the ranks
        // below are exact: 1 in the overworld, 3 in the Nether.
        RankedConfig.OVERWORLD_LOW_CHANCE.set(1.0);
        RankedConfig.NETHER_LOW_CHANCE.set(1.0);
        // The player is made rank 4 so ranks taken from the player stand apart from rolled ones.
        progression().setRank(4);
        ServerLevel overworld = level(Level.OVERWORLD);
        assertEquals(1, MobRankHandler.rankOf(zombie()));
        assertEquals(3, MobRankHandler.rankOf(spawn(EntityType.ZOMBIE, level(Level.NETHER), 2, m -> {})));
        // A boss starts from the dimension's ceiling (2) plus the boss bonus.
        assertEquals(3, MobRankHandler.rankOf(spawn(EntityType.ZOMBIE, overworld, 2,
                m -> m.getPersistentData().putBoolean("apotheosis:boss", true))));

        // Summons: Iron's summon of Dev, and a listed summon type near Dev, take Dev's rank; far away it rolls.
        Mob summon = spawn(SummonedMinion.type("summoned_zombie"), overworld, 2, m -> ((SummonedMinion) m).setSummoner(player()));
        assertEquals(4, MobRankHandler.rankOf(summon));
        summon.discard();
        RankedConfig.SUMMON_ENTITY_TYPES.set(List.of("minecraft:skeleton"));
        assertEquals(4, MobRankHandler.rankOf(spawn(EntityType.SKELETON, overworld, 5, m -> {})));
        // The listed skeleton takes the player's rank at 5 blocks but not at 20, where it rolls
        // the overworld's low rank 1.
        assertEquals(1, MobRankHandler.rankOf(spawn(EntityType.SKELETON, overworld, 20, m -> {})));

        // Inside a listed structure: one rank more, for rolled and boss ranks alike.
        Structure stronghold = new Structure() {};
        Registry.register(overworld.registryAccess().registryOrThrow(Registries.STRUCTURE),
                ResourceLocation.withDefaultNamespace("stronghold"), stronghold);
        BlockPos at = player().blockPosition().offset(100, 0, 0);
        // The structure spans 10 blocks each way around a point 100 blocks east of the player, so
        // the zombie spawned at dx 100 lands inside it.
        overworld.structureManager().placeStructure(stronghold, at.offset(-10, -5, -10), at.offset(10, 5, 10));
        assertEquals(2, MobRankHandler.rankOf(spawn(EntityType.ZOMBIE, overworld, 100, m -> {})));
        assertEquals(4, MobRankHandler.rankOf(spawn(EntityType.ZOMBIE, overworld, 100,
                m -> m.getPersistentData().putBoolean("apotheosis:boss", true))));
        // A listed pattern ("dungeons_arise:.*") covers every structure it matches.
        Structure keep = new Structure() {};
        Registry.register(overworld.registryAccess().registryOrThrow(Registries.STRUCTURE),
                ResourceLocation.fromNamespaceAndPath("dungeons_arise", "keep_kayra"), keep);
        // The keep spans offsets 90 to 110 from that point, 190 to 210 blocks east of the player,
        // around the zombie spawned at dx 200.
        overworld.structureManager().placeStructure(keep, at.offset(90, -5, -10), at.offset(110, 5, 10));
        assertEquals(2, MobRankHandler.rankOf(spawn(EntityType.ZOMBIE, overworld, 200, m -> {})));

        RankedConfig.RANK_EXCLUDED_ENTITIES.set(List.of("minecraft:zombie"));
        Mob excluded = zombie();
        // An excluded type gets rank 0 and no name.
        assertEquals(0, MobRankHandler.rankOf(excluded));
        assertNull(excluded.getCustomName());
    }

    @Test
    void playerKillOfRankedMobDropsCoinsOfItsRank() {
        RankedConfig.COIN_DROP_CHANCE.set(1.0);
        Mob zombie = zombie();
        int rank = MobRankHandler.rankOf(zombie);
        List<ItemStack> coins = killAndCollect(zombie, true).stream().filter(s -> id(s).startsWith("rank_coin")).toList();
        assertEquals(1, coins.size());
        assertEquals("rank_coin_" + rank, id(coins.get(0)));
        // Under the default coin settings one drop holds 1 to 3 coins.
        assertTrue(coins.get(0).getCount() >= 1 && coins.get(0).getCount() <= 3);
    }

    @Test
    void noCoinsOrStonesWithoutPlayerKillOrRankOrWhenCoinsOff() {
        RankedConfig.COIN_DROP_CHANCE.set(1.0);
        RankedConfig.STONE_MOB_BASE_CHANCE.set(1.0);
        // A fall kill leaves neither stones nor coins even with both chances at 1.0.
        assertTrue(killAndCollect(zombie(), false).stream().noneMatch(s -> id(s).contains("_stone") || id(s).startsWith("rank_coin")));
        Mob unranked = spawn(EntityType.ZOMBIE, level(Level.OVERWORLD), 2, m -> {});
        // The rank is set to 0 after spawning, over the one already assigned.
        unranked.getData(com.renrodex.data.ModAttachments.MOB_RANK.get()).setRank(0);
        assertTrue(killAndCollect(unranked, true).stream().noneMatch(s -> id(s).startsWith("rank_coin")));
        RankedConfig.COINS_ENABLED.set(false);
        assertTrue(killAndCollect(zombie(), true).stream().noneMatch(s -> id(s).startsWith("rank_coin")));
    }

    @Test
    void stonesDropFromPlayerKillsAndFromOresOnly() {
        RankedConfig.STONE_MOB_BASE_CHANCE.set(1.0);
        assertEquals(1, killAndCollect(zombie(), true).stream().filter(s -> id(s).endsWith("_stone")).count());

        RankedConfig.STONE_ORE_CHANCE.set(1.0);
        ServerLevel level = level(Level.OVERWORLD);
        BlockPos pos = player().blockPosition().offset(3, 0, 0);
        level.setBlockAndUpdate(pos, Blocks.IRON_ORE.defaultBlockState());
        // destroyBlock reports whether the block broke; with an empty hand iron ore gives none of
        // its own drops, so the single item must be the stone.
        assertTrue(player().gameMode.destroyBlock(pos));
        assertTrue(level.getBlockState(pos).isAir());
        List<ItemStack> dropped = collect(pos);
        assertEquals(1, dropped.size());
        assertTrue(id(dropped.get(0)).endsWith("_stone"));

        level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        player().gameMode.destroyBlock(pos);
        // Plain stone is no ore, so it gives no skill stone, and mined by hand it drops nothing of
        // its own either.
        assertEquals(List.of(), collect(pos));
        player().gameMode.setStandInMode(true, false);
        level.setBlockAndUpdate(pos, Blocks.DIAMOND_ORE.defaultBlockState());
        player().gameMode.destroyBlock(pos);
        assertEquals(List.of(), collect(pos));
    }

    @Test
    void lootingRaisesTheCoinCountAndFortuneTheOreStoneChance() {
        var enchantments = player().level().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // One coin a drop; Looting III adds 0 to 3 x 20 more, a roll the zombie's seed fixes.
        RankedConfig.COIN_DROP_CHANCE.set(1.0);
        RankedConfig.COIN_MAX_PER_DROP.set(1);
        RankedConfig.COIN_LOOTING_BONUS.set(20);
        java.util.function.ToIntFunction<Mob> coins = mob -> {
            // Reseeding the mob's random before each kill gives both kills the same rolls, so they
            // differ only by the Looting on the sword.
            mob.getRandom().setSeed(14);
            return killAndCollect(mob, true).stream().filter(s -> id(s).startsWith("rank_coin")).mapToInt(ItemStack::getCount).sum();
        };
        // Without a Looting weapon the count is exactly the one-coin maximum.
        assertEquals(1, coins.applyAsInt(zombie()));
        hold(Items.DIAMOND_SWORD, 1).enchant(enchantments.getHolderOrThrow(Enchantments.LOOTING), 3);
        int looted = coins.applyAsInt(zombie());
        assertTrue(looted > 1 && looted <= 61, "coins " + looted);

        // No base ore chance; Fortune III makes it 3 x 0.5, a sure stone.
        RankedConfig.STONE_ORE_CHANCE.set(0.0);
        RankedConfig.STONE_FORTUNE_PER_LEVEL.set(0.5);
        ServerLevel level = level(Level.OVERWORLD);
        BlockPos pos = player().blockPosition().offset(3, 0, 0);
        level.setBlockAndUpdate(pos, Blocks.IRON_ORE.defaultBlockState());
        player().gameMode.destroyBlock(pos);
        // With the base chance at 0 and no Fortune no stone drops, and the held sword gets no drop
        // of the iron ore's own.
        assertEquals(List.of(), collect(pos));
        hold(Items.DIAMOND_PICKAXE, 1).enchant(enchantments.getHolderOrThrow(Enchantments.FORTUNE), 3);
        level.setBlockAndUpdate(pos, Blocks.IRON_ORE.defaultBlockState());
        player().gameMode.destroyBlock(pos);
        List<ItemStack> dropped = collect(pos);
        // The list is passed as a supplier, so its contents are built into the failure message
        // only when the check fails.
        assertTrue(dropped.size() == 1 && id(dropped.get(0)).endsWith("_stone"), dropped::toString);
    }
}
