// Stand-in for Minecraft 1.21.1's LootTable (NeoForge flavour): rolls its pools, then the global loot modifiers.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifierManager;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<LootPool> pools;
    private ResourceLocation lootTableId;

    public LootTable(List<LootPool> pools) {
        this.pools = List.copyOf(pools);
    }

    public static Builder lootTable() { return new Builder(); }

    /** Rolls every pool into output, marking this table as visited while it does (no modifiers). */
    public void getRandomItemsRaw(LootContext context, Consumer<ItemStack> output) {
        LootContext.VisitedEntry<LootTable> visited = LootContext.createVisitedEntry(this);
        if (!context.pushVisitedElement(visited)) return; // a table that contains itself rolls nothing more
        try {
            for (LootPool pool : pools) pool.addRandomItems(output, context);
        } finally {
            context.popVisitedElement(visited);
        }
    }

    public void getRandomItemsRaw(LootParams params, Consumer<ItemStack> output) {
        getRandomItemsRaw(new LootContext.Builder(params).withQueriedLootTableId(lootTableId).create(Optional.empty()), output);
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        return getRandomItems(new LootContext.Builder(params).withOptionalRandomSource(random)
                .withQueriedLootTableId(lootTableId).create(Optional.empty()));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(new LootContext.Builder(params).withOptionalRandomSeed(seed)
                .withQueriedLootTableId(lootTableId).create(Optional.empty()));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(new LootContext.Builder(params).withQueriedLootTableId(lootTableId).create(Optional.empty()));
    }

    /** Rolls the pools, then hands the list through every global loot modifier in turn. */
    private ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> list = new ObjectArrayList<>();
        // Minecraft splits stacks above their max size before they reach the list; this stub adds
        // them as rolled.
        getRandomItemsRaw(context, list::add);
        context.setQueriedLootTableId(lootTableId);
        for (IGlobalLootModifier modifier : LootModifierManager.getAllLootMods()) {
            list = modifier.apply(list, context);
        }
        return list;
    }

    /** Fills a container: each rolled stack goes into a random empty slot (what doesn't fit is lost). */
    public void fill(Container container, LootParams params, long seed) {
        LootContext context = new LootContext.Builder(params).withOptionalRandomSeed(seed)
                .withQueriedLootTableId(lootTableId).create(Optional.empty());
        ObjectArrayList<ItemStack> items = getRandomItems(context);
        RandomSource random = context.getRandom();
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) empty.add(i);
        Collections.shuffle(empty, new java.util.Random(random.nextLong()));
        // Minecraft splits stacks across spare empty slots and warns when a container overflows;
        // this stub puts each stack whole into one slot and drops the rest.
        for (ItemStack stack : items) {
            if (empty.isEmpty()) break;
            if (!stack.isEmpty()) container.setItem(empty.remove(empty.size() - 1), stack);
        }
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) { pools.add(pool.build()); return this; }

        public LootTable build() { return new LootTable(pools); }
    }
}
