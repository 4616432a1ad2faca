// Stand-in for Minecraft 1.21.1's LootItemConditions: the known condition kinds, by "condition" id.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;

public class LootItemConditions {
    private static final Map<String, LootItemConditionType> TYPES = new LinkedHashMap<>();
    public static final LootItemConditionType RANDOM_CHANCE = register("minecraft:random_chance", LootItemRandomChanceCondition.CODEC);
    public static final LootItemConditionType INVERTED = register("minecraft:inverted", InvertedLootItemCondition.CODEC);

    /** Stand-in: adds a condition kind (NeoForge's loot_table_id registers itself here). */
    public static LootItemConditionType register(String id, MapCodec<? extends LootItemCondition> codec) {
        LootItemConditionType type = new LootItemConditionType(id, codec);
        // Repeated ids overwrite here; the game's registry rejects duplicates.
        TYPES.put(id, type);
        return type;
    }

    public static LootItemConditionType byId(String id) {
        // Short ids mean minecraft:, as in data files.
        return TYPES.get(id.contains(":") ? id : "minecraft:" + id);
    }
}
