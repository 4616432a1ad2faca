// Stand-in for Minecraft 1.21.1's VoxelShape: a block's collision box, full or empty.
package net.minecraft.world.phys.shapes;

/**
 * Knows only whether it is empty; the game's VoxelShape holds boxes with bounds.
 */
public final class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
