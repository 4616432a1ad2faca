// Stand-in for Minecraft 1.21.1's LootContext: a loot roll in progress (params, random, nested tables visited).
package net.minecraft.world.level.storage.loot;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    /** Tables being rolled right now, outermost first; a non-empty set means a nested roll. */
    private final Set<VisitedEntry<?>> visitedElements = new LinkedHashSet<>();
    private ResourceLocation queriedLootTableId;

    LootContext(LootParams params, RandomSource random, ResourceLocation queriedLootTableId) {
        this.params = params;
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    public boolean hasParam(LootContextParam<?> param) { return params.hasParam(param); }

    public <T> T getParam(LootContextParam<T> param) { return params.getParameter(param); }

    public <T> T getParamOrNull(LootContextParam<T> param) { return params.getParamOrNull(param); }

    public boolean pushVisitedElement(VisitedEntry<?> element) { return visitedElements.add(element); }

    public void popVisitedElement(VisitedEntry<?> element) { visitedElements.remove(element); }

    public RandomSource getRandom() { return random; }

    public float getLuck() { return params.getLuck(); }

    public ServerLevel getLevel() { return params.getLevel(); }

    public void setQueriedLootTableId(ResourceLocation id) { if (queriedLootTableId == null) queriedLootTableId = id; }

    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId == null ? ResourceLocation.withDefaultNamespace("empty") : queriedLootTableId;
    }

    public static VisitedEntry<LootTable> createVisitedEntry(LootTable table) { return new VisitedEntry<>(table); }

    /** Stand-in record (the real one also names the data type). */
    public record VisitedEntry<T>(T value) {}

    public static class Builder {
        private final LootParams params;
        private RandomSource random;
        private ResourceLocation queriedLootTableId;

        public Builder(LootParams params) { this.params = params; }

        public Builder withOptionalRandomSeed(long seed) {
            if (seed != 0L) random = RandomSource.create(seed);
            return this;
        }

        public Builder withOptionalRandomSource(RandomSource random) { this.random = random; return this; }

        public Builder withQueriedLootTableId(ResourceLocation id) { this.queriedLootTableId = id; return this; }

        public ServerLevel getLevel() { return params.getLevel(); }

        /**
         * This stub ignores randomSequence: with no random set it uses the level's random, whereas
         * Minecraft first tries the level's named random sequence.
         */
        public LootContext create(Optional<ResourceLocation> randomSequence) {
            RandomSource r = random != null ? random : getLevel().getRandom();
            return new LootContext(params, r, queriedLootTableId);
        }
    }
}
