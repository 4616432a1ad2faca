// Stand-in for Minecraft 1.21.1's BlockItem: the item form of a block placed against the clicked face
// into air, then BlockEvent.EntityPlaceEvent (cancelled: the placement is undone).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        var level = context.getLevel();
        var pos = context.getClickedPos().relative(context.getClickedFace());
        if (!level.getBlockState(pos).isAir()) return net.minecraft.world.InteractionResult.FAIL;
        var snapshot = net.neoforged.neoforge.common.util.BlockSnapshot.create(level.dimension(), level, pos);
        level.setBlock(pos, block.defaultBlockState(), 3);
        if (!level.isClientSide() && net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockEvent
                .EntityPlaceEvent(snapshot, level.getBlockState(context.getClickedPos()), context.getPlayer())).isCanceled()) {
            level.setBlock(pos, snapshot.getState(), 3);
            return net.minecraft.world.InteractionResult.FAIL;
        }
        context.getItemInHand().shrink(1);
        return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }
}
