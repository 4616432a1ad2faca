// Stand-in for Iron's Spells' SchoolType: a school of magic with its power attribute.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class SchoolType {
    private final ResourceLocation id;
    private final Component displayName;
    private final Holder<Attribute> powerAttribute;

    public SchoolType(ResourceLocation id, Component displayName, Holder<Attribute> powerAttribute) {
        this.id = id;
        this.displayName = displayName;
        this.powerAttribute = powerAttribute;
    }

    public ResourceLocation getId() { return id; }
    public Component getDisplayName() { return displayName; }

    /** General spell power times this school's power, both read from the entity (1 when missing). */
    public float getPowerFor(LivingEntity entity) {
        return (float) (attr(entity, AttributeRegistry.SPELL_POWER) * attr(entity, powerAttribute));
    }

    private static double attr(LivingEntity entity, Holder<Attribute> attribute) {
        try {
            return entity != null && entity.getAttribute(attribute) != null ? entity.getAttributeValue(attribute) : 1.0;
        } catch (RuntimeException e) {
            return 1.0;
        }
    }
}
