// Stand-in for Minecraft 1.21.1's ServerPlayerGameMode: only the game mode flags (no block breaking).
package net.minecraft.server.level;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private boolean creative;
    private boolean spectator;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public boolean isCreative() { return creative; }
    public boolean isSpectator() { return spectator; }

    // Stand-in for changeGameModeForPlayer(GameType): sets the mode and the matching abilities.
    public void setStandInMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
        var a = player.getAbilities();
        a.instabuild = creative;
        a.invulnerable = creative || spectator;
        a.mayfly = creative || spectator;
        if (!a.mayfly) a.flying = false;
        a.mayBuild = !spectator;
        player.onUpdateAbilities();
    }

    /**
     * Does nothing, unlike Minecraft, where tick advances block breaking.
     */
    public void tick() {}

    // Right click with an item: RightClickItem (cancellable), then the item's use; the result replaces the held stack.
    public net.minecraft.world.InteractionResult useItem(ServerPlayer player, net.minecraft.world.level.Level level,
            net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand) {
        if (spectator || stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return net.minecraft.world.InteractionResult.PASS;
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        int count = stack.getCount();
        var result = stack.use(level, player, hand);
        net.minecraft.world.item.ItemStack out = result.getObject();
        if (out != stack || out.getCount() != count) player.setItemInHand(hand, out.isEmpty() ? net.minecraft.world.item.ItemStack.EMPTY : out);
        return result.getResult();
    }

    // Right click on a block: RightClickBlock (cancellable), then the held item's useOn (a creative player keeps the count).
    public net.minecraft.world.InteractionResult useItemOn(ServerPlayer player, net.minecraft.world.level.Level level,
            net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        if (spectator) return net.minecraft.world.InteractionResult.PASS;
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return event.getCancellationResult();
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return net.minecraft.world.InteractionResult.PASS;
        int count = stack.getCount();
        // The block's own use is not tried before the item here, unlike Minecraft.
        var result = stack.useOn(new net.minecraft.world.item.context.UseOnContext(player, hand, hit.getBlockPos(), hit.getDirection()));
        if (creative) stack.setCount(count);
        return result;
    }

    // A player breaking a block: BreakEvent (cancellable), then the block is removed (no loot is rolled here).
    public boolean destroyBlock(net.minecraft.core.BlockPos pos) {
        var level = player.level();
        var state = level.getBlockState(pos);
        if (spectator || state.isAir()) return false;
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.level.BlockEvent.BreakEvent(level, pos, state, player));
        if (event.isCanceled()) return false;
        level.levelEvent(player, 2001, pos, 0);
        return level.removeBlock(pos, false);
    }
}
