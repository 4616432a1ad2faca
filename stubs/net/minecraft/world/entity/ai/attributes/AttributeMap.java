// Stand-in for Minecraft 1.21.1's AttributeMap: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();
    // Stand-in: when set, any attribute registered in BuiltInRegistries.ATTRIBUTE is present (players).
    private boolean allRegistered;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    public AttributeMap allowAllRegistered() { allRegistered = true; return this; }

    // Registry holders and deferred holders of one attribute are one key.
    static Holder<Attribute> canonical(Holder<Attribute> attribute) {
        return attribute instanceof Holder.Reference<Attribute> ? attribute : BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute.value());
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        attribute = canonical(attribute);
        AttributeInstance inst = instances.get(attribute);
        if (inst != null) return inst;
        // An attribute missing from the supplier still gets an instance at its registry default
        // when allRegistered is set, while vanilla makes instances only for attributes in the
        // supplier.
        boolean known = supplier.hasAttribute(attribute)
                || (allRegistered && BuiltInRegistries.ATTRIBUTE.getKey(attribute.value()) != null);
        if (!known) return null;
        inst = new AttributeInstance(attribute);
        if (supplier.hasAttribute(attribute)) inst.setBaseValue(supplier.getBaseValue(attribute));
        instances.put(attribute, inst);
        return inst;
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return getInstance(attribute) != null; }
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getInstance(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst.getValue();
    }
    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getInstance(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst.getBaseValue();
    }

    public void assignAllValues(AttributeMap other) {
        for (AttributeInstance o : other.instances.values()) {
            AttributeInstance mine = getInstance(o.getAttribute());
            if (mine != null) mine.replaceFrom(o);
        }
    }
}
