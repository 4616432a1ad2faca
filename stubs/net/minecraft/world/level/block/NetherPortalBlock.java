// Stand-in for Minecraft 1.21.1's NetherPortalBlock: leads between the overworld and the Nether.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public class NetherPortalBlock extends Block implements Portal {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    public NetherPortalBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    /**
     * In a natural dimension (not the Nether or the End here), at normal difficulty (2 in 2000),
     * a zombified piglin spawns on the ground under the portal.
     */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Fixed 2-in-2000 chance; Minecraft scales it by difficulty.
        if (level.dimension() == Level.NETHER || level.dimension() == Level.END || random.nextInt(2000) >= 2) return;
        while (level.getBlockState(pos).is(this)) pos = pos.below();
        Entity piglin = EntityType.ZOMBIFIED_PIGLIN.create(level);
        piglin.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0.0F, 0.0F);
        piglin.setPortalCooldown();
        level.addFreshEntity(piglin);
    }

    /**
     * 80 ticks for every entity; Minecraft gives non-players 0.
     */
    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) { return 80; }

    /**
     * The other side: the Nether from anywhere else, the overworld from the Nether, at this position
     * scaled by 8 (divided going in, multiplied coming out). Null when that level is not loaded.
     */
    @Override
    public DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        ResourceKey<Level> target = level.dimension() == Level.NETHER ? Level.OVERWORLD : Level.NETHER;
        ServerLevel dest = level.getServer().getLevel(target);
        if (dest == null) return null;
        double scale = target == Level.NETHER ? 1.0 / 8.0 : 8.0;
        // Y is kept and no portal is searched for or built, unlike Minecraft.
        Vec3 at = new Vec3(Math.floor(pos.getX() * scale) + 0.5, pos.getY(), Math.floor(pos.getZ() * scale) + 0.5);
        return new DimensionTransition(dest, at, entity.getDeltaMovement(), entity.getYRot(), entity.getXRot(),
                DimensionTransition.DO_NOTHING);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (entity.canUsePortal(false)) entity.setAsInsidePortal(this, pos);
    }
}
