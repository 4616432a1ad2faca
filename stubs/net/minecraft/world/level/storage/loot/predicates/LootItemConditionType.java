// Stand-in for Minecraft 1.21.1's LootItemConditionType: a condition kind's id and codec.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

public record LootItemConditionType(String id, MapCodec<? extends LootItemCondition> codec) {}
