// Stand-in for Minecraft 1.21.1's Shapes: the full block and the empty shape.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    /**
     * Has no bounds, unlike the game's full block shape, which is a unit cube.
     */
    private static final VoxelShape BLOCK = new VoxelShape(false);
    private static final VoxelShape EMPTY = new VoxelShape(true);

    private Shapes() {
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }
}
