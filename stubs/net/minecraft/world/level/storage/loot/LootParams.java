// Stand-in for Minecraft 1.21.1's LootParams: the level and the parameters of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    public LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.luck = luck;
    }

    public ServerLevel getLevel() { return level; }

    public boolean hasParam(LootContextParam<?> param) { return params.containsKey(param); }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(LootContextParam<T> param) {
        T v = (T) params.get(param);
        if (v == null) throw new NoSuchElementException(param.toString());
        return v;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) { return (T) params.get(param); }

    public float getLuck() { return luck; }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        /**
         * This builder has no withLuck, unlike Minecraft's, so every LootParams it builds has luck
         * 0.
         */
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public ServerLevel getLevel() { return level; }

        public <T> Builder withParameter(LootContextParam<T> param, T value) { params.put(param, value); return this; }

        /** Checks that every required parameter is there and no foreign one is. */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> p : params.keySet()) {
                if (!set.isAllowed(p)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + p);
            }
            for (LootContextParam<?> p : set.getRequired()) {
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameters: " + p);
            }
            return new LootParams(level, params, luck);
        }
    }
}
