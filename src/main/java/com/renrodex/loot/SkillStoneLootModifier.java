package com.renrodex.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.renrodex.RenroDex;
import com.renrodex.cloud.CloudDimension;
import com.renrodex.config.RankedConfig;
import com.renrodex.event.BlockedItemHandler;
import com.renrodex.event.MobRankHandler;
import com.renrodex.item.StoneType;
import com.renrodex.registry.ModItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/**
 * Removes blocked items from every loot roll, and adds rank coins, a Cloud Palace Vial chance and
 * skill stones to chest-style rolls: those with an origin but no block state, tool, damage source
 * or non-player entity.
 */
public class SkillStoneLootModifier extends LootModifier {
    /**
     * The codec carries only the base conditions; this modifier has no fields of its own.
     */
    public static final MapCodec<SkillStoneLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst ->
            LootModifier.codecStart(inst).apply(inst, SkillStoneLootModifier::new));

    public SkillStoneLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    private static void addCoins(ObjectArrayList<ItemStack> loot, LootContext context, RandomSource random) {
        if (!RankedConfig.COINS_ENABLED.get()) return;
        // nextDouble is in [0, 1), so a chance of 0 never adds coins and a chance of 1 always
        // does.
        if (random.nextDouble() >= RankedConfig.COIN_CHEST_CHANCE.get()) return;
        // The coin rank comes from the dimension; no rank means no coins.
        int rank = MobRankHandler.rollDimensionRank(context.getLevel(), random);
        if (rank <= 0) return;
        int min = RankedConfig.COIN_CHEST_MIN.get();
        // Clamping max to min keeps the nextInt bound at least 1. For example, min 2 and max 5
        // give 2 to 5 coins, while min 3 and max 1 always give 3.
        int max = Math.max(min, RankedConfig.COIN_CHEST_MAX.get());
        int count = min + random.nextInt(max - min + 1);
        loot.add(new ItemStack(ModItems.RANK_COINS.get(rank).get(), count));
    }

    /**
     * Whether this roll looks like a container being opened: an origin is present, no block
     * state, tool or damage source, and any entity involved is a player.
     */
    private static boolean isChestLoot(LootContext context) {
        // Block drops carry a block state or tool, fishing carries a tool, and entity deaths carry
        // a damage source. Requiring none of these leaves container-style rolls.
        if (!context.hasParam(LootContextParams.ORIGIN)) return false;
        if (context.hasParam(LootContextParams.BLOCK_STATE)) return false;
        if (context.hasParam(LootContextParams.TOOL)) return false;
        if (context.hasParam(LootContextParams.DAMAGE_SOURCE)) return false;
        if (context.hasParam(LootContextParams.THIS_ENTITY)) {
            if (!(context.getParam(LootContextParams.THIS_ENTITY) instanceof Player)) return false;
        }
        return true;
    }

    /** Chance for a Cloud Palace Vial, per dimension; never in the Overworld or the cloud dimension. */
    private static void addPalaceVial(ObjectArrayList<ItemStack> loot, LootContext context, RandomSource random) {
        ResourceKey<Level> dimension = context.getLevel().dimension();
        if (dimension.equals(Level.OVERWORLD) || dimension.equals(CloudDimension.KEY)) return;

        double chance;
        if (dimension.equals(Level.NETHER)) {
            chance = RankedConfig.CLOUD_PALACE_CHANCE_NETHER.get();
        } else if (dimension.equals(Level.END)) {
            chance = RankedConfig.CLOUD_PALACE_CHANCE_END.get();
        } else {
            chance = RankedConfig.CLOUD_PALACE_CHANCE_MODDED.get();
        }

        if (random.nextDouble() < chance) {
            loot.add(new ItemStack(ModItems.CLOUD_PALACE_VIAL.get()));
        }
    }

    // LootContext keeps a set of elements visited during the current roll; a non-empty set
    // means this roll happens inside another loot table. Read via reflection, or null if the
    // field can't be found.
    private static final Field VISITED = findVisitedField();

    private static Field findVisitedField() {
        try {
            // The field is looked up by name. If it is absent, VISITED stays null and isNestedRoll
            // always returns false.
            Field field = LootContext.class.getDeclaredField("visitedElements");
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            RenroDex.LOGGER.warn(
                    "Could not find LootContext.visitedElements; loot rolled inside other loot tables will not be deduplicated", t);
            return null;
        }
    }

    /** True when at least one loot table is mid-roll beneath this context. */
    private static boolean isNestedRoll(LootContext context) {
        if (VISITED == null) return false;
        try {
            // A null or non-Set value, or any access failure, counts as not nested.
            return VISITED.get(context) instanceof Set<?> visited && !visited.isEmpty();
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Blocked items are stripped before the chest check, so this also applies to block, mob
        // and fishing drops.
        generatedLoot.removeIf(BlockedItemHandler::isBlocked);
        if (!isChestLoot(context)) return generatedLoot;

        // Only a top-level roll that claims the current chain may add rewards.
        if (isNestedRoll(context) || !LootDepth.claimRoll()) return generatedLoot;

        // One random source drives the rolls in a fixed order: coins, then vial, then stone.
        RandomSource random = context.getRandom();
        ObjectArrayList<ItemStack> ours = new ObjectArrayList<>();
        addCoins(ours, context, random);
        addPalaceVial(ours, context, random);

        double chance = RankedConfig.STONE_CHEST_CHANCE.get();
        boolean hit = random.nextDouble() < chance;
        if (RankedConfig.STONE_DROP_LOGGING.get()) {
            RenroDex.LOGGER.info(
                    "Chest stone roll: chance {} -> {}  [origin={} thisEntity={} depthTracking={}]",
                    String.format("%.2f", chance),
                    hit ? "DROP" : "no",
                    context.hasParam(LootContextParams.ORIGIN),
                    context.hasParam(LootContextParams.THIS_ENTITY),
                    LootDepth.isActive());
        }
        if (hit) {
            // Each StoneType value is equally likely.
            StoneType type = StoneType.values()[random.nextInt(StoneType.values().length)];
            // max is at least 1, so count runs from 1 to max. For example, 3 gives 1 to 3 stones.
            int max = Math.max(1, RankedConfig.STONE_CHEST_MAX.get());
            int count = 1 + random.nextInt(max);
            ours.add(new ItemStack(ModItems.STONES.get(type).get(), count));
        }

        // Inside an open list bracket the rewards go to the outermost list instead of this roll.
        // Otherwise they are added here directly.
        if (!ours.isEmpty() && !LootDepth.defer(ours)) {
            generatedLoot.addAll(ours);
        }
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
