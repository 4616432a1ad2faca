// Stand-in for Minecraft 1.21.1's LootContextParamSet: which parameters a kind of roll needs and allows.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.HashSet;
import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        Set<LootContextParam<?>> a = new HashSet<>(required);
        a.addAll(optional);
        this.all = Set.copyOf(a);
    }

    public boolean isAllowed(LootContextParam<?> param) { return all.contains(param); }

    public Set<LootContextParam<?>> getRequired() { return required; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Set<LootContextParam<?>> required = new HashSet<>();
        private final Set<LootContextParam<?>> optional = new HashSet<>();

        public Builder required(LootContextParam<?> p) { required.add(p); return this; }

        public Builder optional(LootContextParam<?> p) { optional.add(p); return this; }

        public LootContextParamSet build() { return new LootContextParamSet(required, optional); }
    }
}
