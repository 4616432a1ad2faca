// Stand-in for Minecraft 1.21.1's InvertedLootItemCondition.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.storage.loot.LootContext;

public record InvertedLootItemCondition(LootItemCondition term) implements LootItemCondition {
    public static final MapCodec<InvertedLootItemCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            LootItemCondition.DIRECT_CODEC.fieldOf("term").forGetter(InvertedLootItemCondition::term)
    ).apply(i, InvertedLootItemCondition::new));

    @Override public LootItemConditionType getType() { return LootItemConditions.INVERTED; }

    @Override public boolean test(LootContext context) { return !term.test(context); }
}
