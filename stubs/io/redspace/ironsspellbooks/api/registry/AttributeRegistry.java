// Stand-in for Iron's Spells' AttributeRegistry: mana, spell power and school attributes.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Creates Iron's attributes eagerly at class load, registering each straight into the built-in
 * attribute registry and exposing it as a DeferredHolder.
 */
public class AttributeRegistry {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "irons_spellbooks");

    public static final DeferredHolder<Attribute, Attribute> MAX_MANA = create("max_mana", 100, 0, 1_000_000);
    public static final DeferredHolder<Attribute, Attribute> MANA_REGEN = create("mana_regen", 1, 0, 100);
    public static final DeferredHolder<Attribute, Attribute> SPELL_POWER = create("spell_power", 1, 0, 10);
    public static final DeferredHolder<Attribute, Attribute> SPELL_RESIST = create("spell_resist", 1, 0, 10);
    public static final DeferredHolder<Attribute, Attribute> COOLDOWN_REDUCTION = create("cooldown_reduction", 1, -100, 100);
    public static final DeferredHolder<Attribute, Attribute> CAST_TIME_REDUCTION = create("cast_time_reduction", 1, -100, 100);
    public static final DeferredHolder<Attribute, Attribute> SUMMON_DAMAGE = create("summon_damage", 1, 0, 100);

    public static final DeferredHolder<Attribute, Attribute> FIRE_SPELL_POWER = create("fire_spell_power", 1, 0, 10);
    public static final DeferredHolder<Attribute, Attribute> ICE_SPELL_POWER = create("ice_spell_power", 1, 0, 10);
    public static final DeferredHolder<Attribute, Attribute> LIGHTNING_SPELL_POWER = create("lightning_spell_power", 1, 0, 10);
    public static final DeferredHolder<Attribute, Attribute> HOLY_SPELL_POWER = create("holy_spell_power", 1, 0, 10);
    public static final DeferredHolder<Attribute, Attribute> ENDER_SPELL_POWER = create("ender_spell_power", 1, 0, 10);
    public static final DeferredHolder<Attribute, Attribute> BLOOD_SPELL_POWER = create("blood_spell_power", 1, 0, 10);
    public static final DeferredHolder<Attribute, Attribute> EVOCATION_SPELL_POWER = create("evocation_spell_power", 1, 0, 10);
    public static final DeferredHolder<Attribute, Attribute> NATURE_SPELL_POWER = create("nature_spell_power", 1, 0, 10);
    public static final DeferredHolder<Attribute, Attribute> ELDRITCH_SPELL_POWER = create("eldritch_spell_power", 1, 0, 10);

    /**
     * No Iron's mod instance is built here, so nothing registers ATTRIBUTES on a bus: each attribute
     * goes straight into BuiltInRegistries.ATTRIBUTE, where the DeferredHolder finds it.
     */
    private static DeferredHolder<Attribute, Attribute> create(String name, double def, double min, double max) {
        Attribute attribute = new RangedAttribute("attribute.irons_spellbooks." + name, def, min, max).setSyncable(true);
        // Vanilla throws when registering into a frozen registry, so this class has to load before
        // the built-in registries freeze.
        Registry.register(BuiltInRegistries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name), attribute);
        return ATTRIBUTES.register(name, () -> attribute);
    }

    /** Stand-in: calling this forces the attributes into the registry before players are made. */
    public static void bootstrap() {
    }
}
