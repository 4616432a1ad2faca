// Stand-in for Iron's Spells' IMagicSummon: a mob summoned by a spell.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.LivingEntity;

public interface IMagicSummon {
    /** The entity that cast the summon, or null when it is gone. */
    LivingEntity getSummoner();

    default boolean isAlliedHelper(net.minecraft.world.entity.Entity other) {
        LivingEntity owner = getSummoner();
        return owner != null && (other == owner
                || other instanceof IMagicSummon s && s.getSummoner() == owner);
    }
}
