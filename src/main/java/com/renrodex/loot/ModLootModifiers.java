/*
 * Registers the codec for the skill stone global loot modifier under the ranked_adventurer
 * namespace. This lets loot modifier data naming skill_stones decode into SkillStoneLootModifier
 * instances.
 */
package com.renrodex.loot;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModLootModifiers {
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "ranked_adventurer");

    /**
     * The supplier hands back the shared codec constant, and it resolves only once LOOT_MODIFIERS
     * has been registered on the mod event bus.
     */
    public static final Supplier<MapCodec<? extends IGlobalLootModifier>> SKILL_STONES =
            LOOT_MODIFIERS.register("skill_stones", () -> SkillStoneLootModifier.CODEC);
}
