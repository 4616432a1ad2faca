// Stand-in for Minecraft 1.21.1's StructureManager: which structures cover a position. Nothing
// is generated; placeStructure (stand-in) records one over a box of blocks.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureManager {
    private record Placed(Structure structure, BlockPos min, BlockPos max) {}

    private final List<Placed> placed = new ArrayList<>();

    private static long chunkKey(int x, int z) {
        return ((long) (x >> 4) & 0xFFFFFFFFL) | (((long) (z >> 4) & 0xFFFFFFFFL) << 32);
    }

    /** Stand-in: records a structure occupying the block box from min to max (inclusive). */
    public void placeStructure(Structure structure, BlockPos min, BlockPos max) {
        placed.add(new Placed(structure, min, max));
    }

    /** Every structure whose box holds the position, with the chunk keys of its starts. */
    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        // Exact block-box test; the game reports every structure referenced by the chunk holding
        // the position.
        Map<Structure, LongSet> out = new HashMap<>();
        for (Placed p : placed) {
            if (pos.getX() >= p.min.getX() && pos.getX() <= p.max.getX() && pos.getY() >= p.min.getY()
                    && pos.getY() <= p.max.getY() && pos.getZ() >= p.min.getZ() && pos.getZ() <= p.max.getZ()) {
                out.computeIfAbsent(p.structure, s -> new LongOpenHashSet()).add(chunkKey(p.min.getX(), p.min.getZ()));
            }
        }
        return out;
    }
}
