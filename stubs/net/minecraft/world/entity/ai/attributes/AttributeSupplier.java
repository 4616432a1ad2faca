// Stand-in for Minecraft 1.21.1's AttributeSupplier: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    final Map<Holder<Attribute>, Double> bases;

    AttributeSupplier(Map<Holder<Attribute>, Double> bases) { this.bases = Map.copyOf(bases); }

    public boolean hasAttribute(Holder<Attribute> attribute) { return bases.containsKey(AttributeMap.canonical(attribute)); }
    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = bases.get(AttributeMap.canonical(attribute));
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }
    public double getValue(Holder<Attribute> attribute) { return getBaseValue(attribute); }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> bases = new HashMap<>();
        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }
        public Builder add(Holder<Attribute> attribute, double base) { bases.put(AttributeMap.canonical(attribute), base); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(bases); }
    }
}
