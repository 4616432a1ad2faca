// Stand-in for NeoForge 21.1's IGlobalLootModifier: changes the items of every loot roll.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface IGlobalLootModifier {
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = LootItemCondition.DIRECT_CODEC.listOf()
            .xmap(list -> list.toArray(LootItemCondition[]::new), List::of);

    /** {"type": serializer id, ...the modifier's own fields}. */
    Codec<IGlobalLootModifier> DIRECT_CODEC = Codec.lazyInitialized(() -> ResourceLocation.CODEC
            .<MapCodec<? extends IGlobalLootModifier>>comapFlatMap(id -> {
                MapCodec<? extends IGlobalLootModifier> c = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(id);
                return c == null ? DataResult.error(() -> "Unknown loot modifier type " + id) : DataResult.success(c);
            }, c -> NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getKey(c))
            .dispatch("type", IGlobalLootModifier::codec, c -> c));

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    MapCodec<? extends IGlobalLootModifier> codec();
}
