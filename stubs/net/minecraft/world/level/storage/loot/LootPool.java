// Stand-in for Minecraft 1.21.1's LootPool: rolls a number of times, each roll picks one entry by weight.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootPool {
    private final int minRolls;
    private final int maxRolls;
    private final List<Entry> entries;
    private final List<LootItemCondition> conditions;

    private LootPool(int minRolls, int maxRolls, List<Entry> entries, List<LootItemCondition> conditions) {
        this.minRolls = minRolls;
        this.maxRolls = maxRolls;
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
    }

    public static Builder lootPool() { return new Builder(); }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition c : conditions) if (!c.test(context)) return;
        int total = 0;
        for (Entry e : entries) total += e.weight;
        if (total <= 0) return;
        // Unlike Minecraft, the roll count here gets no bonus rolls from the context's luck.
        int rolls = minRolls + (maxRolls > minRolls ? context.getRandom().nextInt(maxRolls - minRolls + 1) : 0);
        for (int r = 0; r < rolls; r++) {
            int pick = context.getRandom().nextInt(total);
            for (Entry e : entries) {
                pick -= e.weight;
                if (pick < 0) {
                    e.expand(context, output);
                    break;
                }
            }
        }
    }

    /** Stand-in entry: an item stack, or another table rolled in place (as vanilla's loot_table entry). */
    private record Entry(ItemStack stack, LootTable table, int weight) {
        void expand(LootContext context, Consumer<ItemStack> output) {
            if (table != null) table.getRandomItemsRaw(context, output);
            else output.accept(stack.copy());
        }
    }

    public static class Builder {
        /**
         * This builder has no setRolls, unlike Minecraft's, so every pool it builds rolls exactly
         * once.
         */
        private int minRolls = 1;
        private int maxRolls = 1;
        private final List<Entry> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();

        /** Stand-in: an item entry. */
        public Builder add(ItemStack stack, int weight) { entries.add(new Entry(stack.copy(), null, weight)); return this; }

        /** Stand-in: a nested table entry. */
        public Builder add(LootTable table, int weight) { entries.add(new Entry(null, table, weight)); return this; }

        public Builder when(LootItemCondition condition) { conditions.add(condition); return this; }

        public LootPool build() { return new LootPool(minRolls, maxRolls, entries, conditions); }
    }
}
