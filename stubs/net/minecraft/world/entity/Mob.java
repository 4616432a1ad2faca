// Stand-in for Minecraft 1.21.1's Mob: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    public LivingEntity getTarget() { return target; }
    // Melee hit with the ATTACK_DAMAGE attribute.
    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Vanilla also adds enchantment damage and knockback and applies post-attack effects; this
        // stub does none of these.
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        if (hit) setLastHurtMob(target);
        return hit;
    }
    public void setLastHurtMob(Entity target) {}

    // An item put in a slot this way (one the mob picked up) always drops when the mob is killed.
    private final java.util.Set<EquipmentSlot> dropWhenKilled = java.util.EnumSet.noneOf(EquipmentSlot.class);
    public void setItemSlotAndDropWhenKilled(EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        setItemSlot(slot, stack);
        dropWhenKilled.add(slot);
    }
    @Override
    protected void dropCustomDeathLoot(net.minecraft.server.level.ServerLevel level, net.minecraft.world.damagesource.DamageSource source, boolean recentlyHit) {
        for (EquipmentSlot slot : dropWhenKilled) {
            spawnAtLocation(getItemBySlot(slot));
            setItemSlot(slot, net.minecraft.world.item.ItemStack.EMPTY);
        }
    }
}
