// Stand-in for Minecraft 1.21.1's Skeleton (AbstractSkeleton folded in): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import java.util.List;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    // Stand-in loot table: 0-2 bone.
    @Override
    protected List<ItemStack> getStandInLoot(DamageSource source) {
        // Drops bones only. Vanilla's skeleton loot table also drops 0-2 arrows, and looting
        // raises both counts.
        int n = getRandom().nextInt(3);
        return n == 0 ? List.of() : List.of(new ItemStack(Items.BONE, n));
    }
}
