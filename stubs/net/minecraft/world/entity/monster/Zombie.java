// Stand-in for Minecraft 1.21.1's Zombie: only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import java.util.List;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        // This lacks the zombie reinforcement-chance attribute that vanilla's Zombie adds on top
        // of these.
        return Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23F)
                .add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0);
    }

    // Stand-in loot table: 0-2 rotten flesh.
    @Override
    protected List<ItemStack> getStandInLoot(DamageSource source) {
        int n = getRandom().nextInt(3);
        return n == 0 ? List.of() : List.of(new ItemStack(Items.ROTTEN_FLESH, n));
    }
}
