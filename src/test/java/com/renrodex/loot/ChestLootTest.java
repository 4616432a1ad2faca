/*
 * Rolls small loot tables into a 27-slot chest and checks how the global loot modifier changes the
 * result. Config is set before each test so every reward roll succeeds and bones are blocked.
 * Results are reduced to sorted category names, so slot placement does not matter. The tests cover
 * a Nether chest, a roll nested inside another roll (rewarded only once), and a block-drop roll,
 * which has blocked items stripped but gains no rewards.
 */
package com.renrodex.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrodex.GameTest;
import com.renrodex.config.RankedConfig;
import com.renrodex.item.CoinRules;
import com.renrodex.item.SkillStoneItem;
import com.renrodex.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J24: the data pack's global loot modifier on chest rolls, through the mixin's nesting bookkeeping. */
class ChestLootTest extends GameTest {

    @BeforeEach
    void alwaysReward() {
        // Chances of 1.0 make each reward certain, so the expected lists are exact.
        RankedConfig.COIN_CHEST_CHANCE.set(1.0);
        RankedConfig.STONE_CHEST_CHANCE.set(1.0);
        RankedConfig.CLOUD_PALACE_CHANCE_NETHER.set(1.0);
        RankedConfig.BLOCKED_ITEMS.set(List.of("minecraft:bone"));
    }

    /**
     * Bread always rolls in the first pool. Bone comes from a second pool gated by any given
     * conditions, and since bones are blocked, each result checks that they are stripped.
     */
    private static LootTable table(LootItemCondition... when) {
        LootPool.Builder pool = LootPool.lootPool().add(new ItemStack(Items.BONE), 1);
        for (LootItemCondition c : when) pool.when(c);
        return LootTable.lootTable().withPool(LootPool.lootPool().add(new ItemStack(Items.BREAD), 1)).withPool(pool).build();
    }

    /**
     * Chest context with Dev as the entity opening it.
     */
    private static LootParams chest(ServerLevel level) {
        return new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .withParameter(LootContextParams.THIS_ENTITY, player()).create(LootContextParamSets.CHEST);
    }

    /** What a chest filled by the table holds, item by item, as the player opening it sees. */
    private static List<String> fill(LootTable table, ServerLevel level) {
        SimpleContainer chest = new SimpleContainer(27);
        // The fixed seed 42 keeps the roll repeatable.
        table.fill(chest, chest(level), 42L);
        return describe(IntStream.range(0, 27).mapToObj(chest::getItem).toList());
    }

    private static List<String> describe(List<ItemStack> items) {
        List<String> out = new ArrayList<>();
        for (ItemStack s : items) {
            if (s.isEmpty()) continue;
            // Coins, skill stones and the palace vial collapse to category names, and anything
            // else keeps its item id, so counts and stack splits do not affect the check.
            out.add(CoinRules.coinRankOf(s) > 0 ? "coins" : s.getItem() instanceof SkillStoneItem ? "stones"
                    : s.is(ModItems.CLOUD_PALACE_VIAL.get()) ? "palace vial" : s.getItem().toString());
        }
        // Passing null sorts by natural string order.
        out.sort(null);
        return out;
    }

    @Test
    void netherChestGetsCoinsVialAndStonesButNoBlockedItems() {
        ServerLevel nether = player().server.getLevel(Level.NETHER);
        // The bone is gone, and coins, the palace vial and stones are added.
        assertEquals(List.of("coins", "minecraft:bread", "palace vial", "stones"), fill(table(), nether));
    }

    @Test
    void rollNestedInAnotherIsRewardedOnce() {
        // Another table rolled while the chest's roll is under way (as a mod's condition might).
        ServerLevel overworld = player().server.overworld();
        List<ItemStack> inner = new ArrayList<>();
        LootTable outer = table(new LootItemCondition() {
            @Override public LootItemConditionType getType() { return null; }
            // addAll returns true whenever the inner roll added items. The inner roll always
            // yields bread, so the condition passes while it rolls a whole table in the middle of
            // the outer roll.
            @Override public boolean test(LootContext context) { return inner.addAll(table().getRandomItems(chest(overworld))); }
        });
        // (An overworld chest holds no palace vial.)
        assertEquals(List.of("coins", "minecraft:bread", "stones"), fill(outer, overworld));
        // The inner roll gets bread only: its bone is stripped and no rewards are added, so only
        // the outer chest is rewarded.
        assertEquals(List.of("minecraft:bread"), describe(inner));
    }

    @Test
    void blockDropsAreStrippedButNotRewarded() {
        ServerLevel overworld = player().server.overworld();
        LootParams block = new LootParams.Builder(overworld).withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .withParameter(LootContextParams.BLOCK_STATE, Blocks.STONE.defaultBlockState())
                .withParameter(LootContextParams.TOOL, ItemStack.EMPTY).create(LootContextParamSets.BLOCK);
        // A block context strips the bone but adds nothing.
        assertEquals(List.of("minecraft:bread"), describe(table().getRandomItems(block)));
    }
}
