// Stand-in for Minecraft 1.21.1's Projectile: only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity implements TraceableEntity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    @Override
    public Entity getOwner() {
        // No lookup by the stored owner UUID happens here. Vanilla finds the owner again on a
        // server level once the cached entity is gone.
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        return null;
    }
}
