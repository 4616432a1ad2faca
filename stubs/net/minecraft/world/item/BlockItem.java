// Stand-in for Minecraft 1.21.1's BlockItem: the item form of a block; places its default state
// (NeoForge's EntityPlaceEvent is posted after, and cancelling it puts the old block back).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState against = level.getBlockState(pos);
        if (!against.canBeReplaced()) pos = pos.relative(context.getClickedFace());
        BlockState old = level.getBlockState(pos);
        if (!old.canBeReplaced() || !level.isInWorldBounds(pos)) return InteractionResult.FAIL;
        BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
        // Always places the block's default state, with no sound, entity-collision check or
        // setPlacedBy call. The game asks the block for its placement state instead.
        level.setBlock(pos, block.defaultBlockState(), 11);
        if (!level.isClientSide() && NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, against, context.getPlayer())).isCanceled()) {
            level.setBlock(pos, old, 11);
            return InteractionResult.FAIL;
        }
        if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }
}
