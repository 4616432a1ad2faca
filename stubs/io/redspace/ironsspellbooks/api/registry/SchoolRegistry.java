// Stand-in for Iron's Spells' SchoolRegistry: the schools of magic.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Keeps the nine schools in a static map filled at class load, each tied to its power attribute;
 * unlike Iron's, which registers schools in a registry, lookup goes through this map alone.
 */
public class SchoolRegistry {
    private static final Map<ResourceLocation, SchoolType> SCHOOLS = new LinkedHashMap<>();

    public static final SchoolType FIRE = school("fire", AttributeRegistry.FIRE_SPELL_POWER);
    public static final SchoolType ICE = school("ice", AttributeRegistry.ICE_SPELL_POWER);
    public static final SchoolType LIGHTNING = school("lightning", AttributeRegistry.LIGHTNING_SPELL_POWER);
    public static final SchoolType HOLY = school("holy", AttributeRegistry.HOLY_SPELL_POWER);
    public static final SchoolType ENDER = school("ender", AttributeRegistry.ENDER_SPELL_POWER);
    public static final SchoolType BLOOD = school("blood", AttributeRegistry.BLOOD_SPELL_POWER);
    public static final SchoolType EVOCATION = school("evocation", AttributeRegistry.EVOCATION_SPELL_POWER);
    public static final SchoolType NATURE = school("nature", AttributeRegistry.NATURE_SPELL_POWER);
    public static final SchoolType ELDRITCH = school("eldritch", AttributeRegistry.ELDRITCH_SPELL_POWER);

    private static SchoolType school(String name, Holder<Attribute> power) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name);
        SchoolType type = new SchoolType(id, Component.translatable("school.irons_spellbooks." + name), power);
        SCHOOLS.put(id, type);
        return type;
    }

    public static SchoolType getSchool(ResourceLocation id) { return SCHOOLS.get(id); }

}
