/*
 * Registers three blocks in the ranked_adventurer namespace: a grass-like block, a frame block and
 * a portal block. The deferred register builds each block from its supplier only when block
 * registration runs. All three share the same protective settings: they cannot be mined, shrug off
 * explosions, drop nothing because they have no loot table, and refuse to be pushed by pistons.
 */
package com.renrodex.registry;

import com.renrodex.block.CloudPortalBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("ranked_adventurer");

    /**
     * A destroy time of -1 is the vanilla marker for a block that cannot be mined in survival, as
     * with bedrock.
     */
    private static final float UNBREAKABLE = -1.0F;
    /**
     * Matches bedrock's explosion resistance, so no ordinary explosion removes these blocks.
     */
    private static final float BLAST_PROOF = 3_600_000.0F;

    /**
     * Looks and sounds like grass on maps and when stepped on, but keeps the same unbreakable,
     * lootless and piston-proof settings as the frame.
     */
    public static final DeferredBlock<Block> CLOUD_GRASS = BLOCKS.register("cloud_grass",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GRASS)
                    .strength(UNBREAKABLE, BLAST_PROOF)
                    .sound(SoundType.GRASS)
                    .noLootTable()
                    .pushReaction(PushReaction.BLOCK)));

    public static final DeferredBlock<Block> CLOUD_FRAME = BLOCKS.register("cloud_frame",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DEEPSLATE)
                    .strength(UNBREAKABLE, BLAST_PROOF)
                    .sound(SoundType.DEEPSLATE_BRICKS)
                    .noLootTable()
                    .pushReaction(PushReaction.BLOCK)));

    /**
     * With no collision, entities can move into the portal, and with no occlusion, the faces of
     * neighbouring blocks behind it still render. It gives off light level 11 in every block
     * state.
     */
    public static final DeferredBlock<CloudPortalBlock> CLOUD_PORTAL =
            BLOCKS.register("cloud_portal", () -> new CloudPortalBlock(BlockBehaviour.Properties.of()
                    .noCollission()
                    .noOcclusion()
                    .strength(UNBREAKABLE, BLAST_PROOF)
                    .sound(SoundType.GLASS)
                    .lightLevel(state -> 11)
                    .noLootTable()
                    .pushReaction(PushReaction.BLOCK)));
}
