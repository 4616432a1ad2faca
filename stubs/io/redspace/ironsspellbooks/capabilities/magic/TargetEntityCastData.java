// Stand-in for Iron's Spells' TargetEntityCastData: the entity a targeted spell locked on to.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastData;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;

public class TargetEntityCastData implements ICastData {
    private LivingEntity target;

    public TargetEntityCastData(LivingEntity target) { this.target = target; }

    /** The target while it is still alive, else null. */
    public LivingEntity getTarget() { return target != null && target.isAlive() ? target : null; }

    @Override
    public void reset() { target = null; }
}
