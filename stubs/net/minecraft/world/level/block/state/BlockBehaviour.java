// Stand-in for Minecraft 1.21.1's BlockBehaviour: block settings and the per-state behaviour hooks.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
    }

    // --- hooks a block overrides (called through its states) ---

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {}

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}

    /**
     * In the game, the default removes the position's block entity when the block there changes,
     * but this stub's default does nothing.
     */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {}

    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    protected boolean isRandomlyTicking(BlockState state) { return isRandomlyTicking; }

    protected PushReaction getPistonPushReaction(BlockState state) { return properties.pushReaction; }

    /** Full cube when the block has collision, nothing when it hasn't. */
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // The game returns the state's own shape when there is collision, but this stub always
        // gives a full cube.
        return hasCollision ? Shapes.block() : Shapes.empty();
    }

    /**
     * mapColor, lightLevel and strength's destroy time are stored here, but no state method reads
     * them, unlike the game, where states report map colour, light emission and destroy speed.
     */
    public static class Properties {
        MapColor mapColor = MapColor.NONE;
        boolean hasCollision = true;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        boolean liquid;
        boolean noLootTable;
        PushReaction pushReaction = PushReaction.NORMAL;

        private Properties() {}

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor color) { this.mapColor = color; return this; }

        public Properties noCollission() { this.hasCollision = false; this.canOcclude = false; return this; }

        public Properties noOcclusion() { this.canOcclude = false; return this; }

        public Properties sound(SoundType sound) { this.soundType = sound; return this; }

        public Properties lightLevel(ToIntFunction<BlockState> emission) { this.lightEmission = emission; return this; }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) { return strength(strength, strength); }

        public Properties instabreak() { return strength(0.0F); }

        public Properties randomTicks() { this.isRandomlyTicking = true; return this; }

        public Properties noLootTable() { this.noLootTable = true; return this; }

        public Properties air() { this.isAir = true; return this; }

        public Properties replaceable() { this.replaceable = true; return this; }

        public Properties liquid() { this.liquid = true; return this; }

        public Properties requiresCorrectToolForDrops() { this.requiresCorrectToolForDrops = true; return this; }

        public Properties pushReaction(PushReaction reaction) { this.pushReaction = reaction; return this; }

    }

    /** What every block state can answer, mostly by asking its block. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract BlockState asState();

        public boolean is(Block block) { return owner == block; }

        public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.isInTag(tag, owner); }

        public boolean isAir() { return owner.properties.isAir; }

        public boolean canBeReplaced() { return owner.properties.replaceable; }

        public boolean liquid() { return owner.properties.liquid; }

        public FluidState getFluidState() { return owner.getFluidState(asState()); }

        public boolean requiresCorrectToolForDrops() { return owner.properties.requiresCorrectToolForDrops; }

        public PushReaction getPistonPushReaction() { return owner.getPistonPushReaction(asState()); }

        public boolean canOcclude() { return owner.properties.canOcclude; }

        /** Stand-in: a solid block is one with collision that nothing may replace. */
        public boolean isSolid() { return owner.hasCollision && !isAir() && !canBeReplaced(); }

        /**
         * The game also leaves out cobwebs and bamboo saplings here, but this stub only asks
         * isSolid.
         */
        public boolean blocksMotion() { return isSolid(); }

        /** Stand-in: every solid block here is a full cube, so each face is sturdy. */
        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return isSolid(); }

        /**
         * In the game this also needs the occlusion shape to fill the whole cube, but here any
         * solid block that can occlude counts.
         */
        public boolean isSolidRender(BlockGetter level, BlockPos pos) { return isSolid() && canOcclude(); }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return owner.getCollisionShape(asState(), level, pos); }

        public boolean isRandomlyTicking() { return owner.isRandomlyTicking(asState()); }

        public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(asState(), level, pos, random); }

        public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(asState(), level, pos, random); }

        public void entityInside(Level level, BlockPos pos, Entity entity) { owner.entityInside(asState(), level, pos, entity); }

        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            owner.onPlace(asState(), level, pos, oldState, movedByPiston);
        }

        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
            owner.onRemove(asState(), level, pos, newState, movedByPiston);
        }
    }
}
