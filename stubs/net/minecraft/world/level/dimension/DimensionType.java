// Stand-in for Minecraft 1.21.1's DimensionType: the properties a dimension_type JSON gives a level.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm,
                            boolean natural, double coordinateScale, boolean bedWorks, boolean respawnAnchorWorks,
                            int minY, int height, int logicalHeight, float ambientLight) {
    public boolean hasFixedTime() { return fixedTime.isPresent(); }
}
