// Stand-in for Minecraft 1.21.1's UseOnContext: an item used on a block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final Level level;
    private final ItemStack itemStack;
    private final BlockPos clickedPos;
    private final Direction clickedFace;

    /** Stand-in constructor: the player's item in that hand, clicked on a block face. */
    public UseOnContext(Player player, InteractionHand hand, BlockPos clickedPos, Direction clickedFace) {
        this(player.level(), player, hand, player.getItemInHand(hand), clickedPos, clickedFace);
    }

    /** Stand-in constructor (the real one takes a BlockHitResult). */
    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockPos clickedPos, Direction clickedFace) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.clickedPos = clickedPos;
        this.clickedFace = clickedFace;
    }

    public BlockPos getClickedPos() { return clickedPos; }

    public Direction getClickedFace() { return clickedFace; }

    public ItemStack getItemInHand() { return itemStack; }

    public Player getPlayer() { return player; }

    public Level getLevel() { return level; }

    public boolean isSecondaryUseActive() { return player != null && player.isSecondaryUseActive(); }

}
