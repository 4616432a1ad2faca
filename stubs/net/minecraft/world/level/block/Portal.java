// Stand-in for Minecraft 1.21.1's Portal: a block that sends entities elsewhere.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.DimensionTransition;

public interface Portal {
    default int getPortalTransitionTime(ServerLevel level, Entity entity) { return 0; }

    DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos);

    enum Transition { CONFUSION, NONE }
}
