// Stand-in for Minecraft 1.21.1's LootItemCondition: a test on a loot roll, read from {"condition": id, ...}.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Predicate;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    Codec<LootItemCondition> DIRECT_CODEC = Codec.lazyInitialized(() -> Codec.STRING
            .comapFlatMap(id -> {
                LootItemConditionType t = LootItemConditions.byId(id);
                return t == null ? DataResult.error(() -> "Unknown loot condition " + id) : DataResult.success(t);
            }, LootItemConditionType::id)
            .dispatch("condition", LootItemCondition::getType, LootItemConditionType::codec));

    LootItemConditionType getType();

    @Override
    boolean test(LootContext context);
}
