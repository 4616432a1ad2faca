package com.renrodex.cloud;

import com.renrodex.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Builds and clears a house plot. Pure block writes against a
 * {@link CloudHouseData.Plot} — persistence is the caller's problem
 * ({@link CloudHouseManager}).
 */
public final class CloudHouseBuilder {
    private CloudHouseBuilder() {}

    // Door face: local z == +DOOR_Z, x in [-2..+2], y in [1..5]. The
    // arrival pad lies at local z == ARRIVAL_Z, x in [-1..+1].
    private static final int DOOR_Z = 4;
    /**
     * The pad sits two blocks in front of the door, leaving one free row between the landing tile
     * and the portal face.
     */
    private static final int ARRIVAL_Z = DOOR_Z - 2;
    private static final int DOOR_MIN = -2;
    private static final int DOOR_MAX = 2;
    private static final int DOOR_BOTTOM = 1;
    private static final int DOOR_TOP = 5;
    /**
     * The pad is one block narrower than the door on each side, so with the door at [-2..2] it
     * covers x in [-1..1].
     */
    private static final int PAD_MIN = DOOR_MIN + 1;
    private static final int PAD_MAX = DOOR_MAX - 1;

    /**
     * Full updates for ground blocks so neighbours react; the door and the clearing pass only tell
     * clients, which keeps portal blocks from updating each other while half-built.
     */
    private static final int FLAGS = Block.UPDATE_ALL;
    private static final int QUIET = Block.UPDATE_CLIENTS;

    /** Where a fresh arrival lands: pad tile, one block above ground. */
    public static Vec3 arrival(CloudHouseData.Plot plot) {
        // Centred on the pad block at local x 0; y is ground plus 2 because the pad grass is at
        // ground and the sill row at ground plus 1 is left free.
        return new Vec3(plot.cx() + 0.5,
                plot.groundY() + 2,
                plot.cz() + ARRIVAL_Z + 0.5);
    }

    /** First island block offset along one axis for side {@code size}. */
    private static int minOffset(int size) {
        // For odd sizes the island is centred, e.g. 5 -> [-2, 2]; for even sizes the extra column
        // lands on the negative side.
        return -(size / 2);
    }

    private static int maxOffset(int size) {
        // Always spans exactly size columns: max - min + 1 == size.
        return size - size / 2 - 1; // 6 -> [-3, 2], 4 -> [-2, 1]
    }

    /** Erase the plot column (generously) and rebuild the current island. */
    public static void clearAndBuild(ServerLevel level, CloudHouseData.Plot plot,
                                     int islandSize, int depth) {
        int min = minOffset(islandSize), max = maxOffset(islandSize);
        // Clears at least four blocks down, and one below the dirt layer that build lays for this
        // depth, so old dirt from a larger depth is erased too.
        int bottom = -Math.max(4, depth + 1);
        BlockState air = Blocks.AIR.defaultBlockState();
        // Clears only the current footprint up to local y 14, which covers the door top at 5;
        // blocks outside the current size stay in place.
        for (int x = min; x <= max; x++)
            for (int z = min; z <= max; z++)
                for (int y = bottom; y <= 14; y++)
                    set(level, plot, x, y, z, air, QUIET);
        build(level, plot, islandSize, depth);
    }

    /** Place the island: dirt slab + grass top + arrival pad + door. */
    public static void build(ServerLevel level, CloudHouseData.Plot plot,
                             int islandSize, int depth) {
        int min = minOffset(islandSize), max = maxOffset(islandSize);
        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        BlockState dirt = Blocks.DIRT.defaultBlockState();
        for (int x = min; x <= max; x++)
            for (int z = min; z <= max; z++) {
                set(level, plot, x, 0, z, grass, FLAGS);
                // depth counts the grass layer, so depth 3 gives grass at 0 and dirt at -1 and -2;
                // a depth of 1 or less gives grass only.
                for (int y = -1; y > -depth; y--)
                    set(level, plot, x, y, z, dirt, FLAGS);
            }
        // Arrival pad: three cloud grass so a landing always has ground.
        BlockState pad = ModBlocks.CLOUD_GRASS.get().defaultBlockState();
        for (int x = PAD_MIN; x <= PAD_MAX; x++)
            set(level, plot, x, 0, ARRIVAL_Z, pad, FLAGS);
        // The door is placed last, so the door column wins over any island or pad block that
        // overlaps its space.
        buildDoor(level, plot);
    }

    /** The exit portal: a 5×5 cloud frame around a 3×3 portal. */
    private static void buildDoor(ServerLevel level, CloudHouseData.Plot plot) {
        BlockState frame = ModBlocks.CLOUD_FRAME.get().defaultBlockState();
        BlockState portal = ModBlocks.CLOUD_PORTAL.get().defaultBlockState();
        for (int x = DOOR_MIN; x <= DOOR_MAX; x++)
            for (int y = DOOR_BOTTOM; y <= DOOR_TOP; y++) {
                // The outer ring of the 5x5 becomes frame and the inner 3x3 becomes portal.
                boolean edge = x == DOOR_MIN || x == DOOR_MAX
                        || y == DOOR_BOTTOM || y == DOOR_TOP;
                set(level, plot, x, y, DOOR_Z, edge ? frame : portal, QUIET);
            }
    }

    /**
     * Rebuild the whole 5×5 door when a sampled frame block or portal
     * block is not the current one.
     */
    private static void upgradeDoor(ServerLevel level, CloudHouseData.Plot plot) {
        int g = plot.groundY(), z = plot.cz() + DOOR_Z;
        // Samples one frame block (right edge, mid-height) and one portal block in the same row;
        // if both are current, the door is taken as intact and nothing is rewritten.
        boolean current = level.getBlockState(new BlockPos(plot.cx() + DOOR_MAX, g + 3, z))
                .is(ModBlocks.CLOUD_FRAME.get())
                && level.getBlockState(new BlockPos(plot.cx() + PAD_MAX, g + 3, z))
                .is(ModBlocks.CLOUD_PORTAL.get());
        if (!current) buildDoor(level, plot);
    }

    /** Guarantee a safe step-out at the arrival tile and stamp the door. */
    public static void ensureArrivalClear(ServerLevel level, CloudHouseData.Plot plot) {
        // The door check runs before the pad repair, so each arrival also brings an outdated door
        // up to date.
        upgradeDoor(level, plot);
        int g = plot.groundY(), z = plot.cz() + ARRIVAL_Z;
        BlockState air = Blocks.AIR.defaultBlockState();
        Block padBlock = ModBlocks.CLOUD_GRASS.get();
        // Clears the player's two-block body space above the sill at the centre column only.
        for (int y = g + 2; y <= g + 3; y++) {
            BlockPos pos = new BlockPos(plot.cx(), y, z);
            if (!level.getBlockState(pos).isAir())
                level.setBlock(pos, air, FLAGS);
        }
        for (int x = plot.cx() + PAD_MIN; x <= plot.cx() + PAD_MAX; x++) {
            BlockPos below = new BlockPos(x, g + 1, z);
            // A waterlogged or fluid block on the sill row could flood or push the player, so any
            // fluid there becomes air.
            if (!level.getBlockState(below).getFluidState().isEmpty()) // no fluid on the sill
                level.setBlock(below, air, FLAGS);
            BlockPos ground = new BlockPos(x, g, z);
            if (!level.getBlockState(ground).is(padBlock))
                level.setBlock(ground, padBlock.defaultBlockState(), FLAGS);
        }
    }

    /**
     * Add missing dirt below the current footprint down to {@code depth}.
     * Never carves what is already there. Returns the number of blocks placed.
     */
    public static int deepen(ServerLevel level, CloudHouseData.Plot plot,
                             int islandSize, int depth) {
        int min = minOffset(islandSize), max = maxOffset(islandSize);
        BlockState dirt = Blocks.DIRT.defaultBlockState();
        int placed = 0;
        for (int x = min; x <= max; x++)
            for (int z = min; z <= max; z++) {
                BlockPos col = new BlockPos(plot.cx() + x, plot.groundY(), plot.cz() + z);
                // A column whose surface block is air is skipped, so deepening never builds a
                // floating dirt pillar under a hole.
                if (level.getBlockState(col).isAir()) continue; // no surface block in this column
                // Same depth rule as build: depth counts the surface layer, so the loop stops at
                // -(depth - 1).
                for (int y = -1; y > -depth; y--) {
                    BlockPos pos = col.offset(0, y, 0);
                    // Only air is filled, so blocks the owner placed under the island are kept.
                    if (level.getBlockState(pos).isAir()) {
                        level.setBlock(pos, dirt, FLAGS);
                        placed++;
                    }
                }
            }
        return placed;
    }

    /**
     * Turns plot-local offsets into world coordinates with ground y as local 0.
     */
    private static void set(ServerLevel level, CloudHouseData.Plot plot,
                            int x, int y, int z, BlockState state, int flags) {
        level.setBlock(new BlockPos(plot.cx() + x, plot.groundY() + y, plot.cz() + z),
                state, flags);
    }
}
