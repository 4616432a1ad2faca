// Stand-in for Minecraft 1.21.1's LootContextParamSets: the common kinds of loot rolls.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
    public static final LootContextParamSet EMPTY = LootContextParamSet.builder().build();
    public static final LootContextParamSet CHEST = LootContextParamSet.builder().required(LootContextParams.ORIGIN)
            .optional(LootContextParams.THIS_ENTITY).build();
    public static final LootContextParamSet ENTITY = LootContextParamSet.builder().required(LootContextParams.THIS_ENTITY)
            .required(LootContextParams.ORIGIN).required(LootContextParams.DAMAGE_SOURCE)
            .optional(LootContextParams.ATTACKING_ENTITY).optional(LootContextParams.DIRECT_ATTACKING_ENTITY)
            .optional(LootContextParams.LAST_DAMAGE_PLAYER).build();
    /**
     * Minecraft's block set also allows an optional block entity parameter, which this stub does
     * not have.
     */
    public static final LootContextParamSet BLOCK = LootContextParamSet.builder().required(LootContextParams.BLOCK_STATE)
            .required(LootContextParams.ORIGIN).required(LootContextParams.TOOL).optional(LootContextParams.THIS_ENTITY)
            .optional(LootContextParams.EXPLOSION_RADIUS).build();
    public static final LootContextParamSet FISHING = LootContextParamSet.builder().required(LootContextParams.ORIGIN)
            .required(LootContextParams.TOOL).optional(LootContextParams.THIS_ENTITY).build();
}
