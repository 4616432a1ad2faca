// Stand-in for Minecraft 1.21.1's OwnableEntity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();

    LivingEntity getOwner();
}
