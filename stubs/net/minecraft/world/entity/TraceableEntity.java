// Stand-in for Minecraft 1.21.1's TraceableEntity: only what the mod calls.
package net.minecraft.world.entity;

public interface TraceableEntity {
    Entity getOwner();
}
