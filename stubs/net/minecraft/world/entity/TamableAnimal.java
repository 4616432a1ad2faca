// Stand-in for Minecraft 1.21.1's TamableAnimal: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID ownerUUID;
    private LivingEntity owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    @Override
    public LivingEntity getOwner() {
        // Nothing sets an owner in this stub, so null always; vanilla records one.
        if (ownerUUID == null) return null;
        if (owner != null && ownerUUID.equals(owner.getUUID()) && !owner.isRemoved()) return owner;
        net.minecraft.world.entity.player.Player p = level().getPlayerByUUID(ownerUUID);
        return owner = p;
    }
}
