// Stand-in for Iron's Spells' PlayerCooldowns: remaining cooldown ticks per spell id.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;

public class PlayerCooldowns {
    /** spell id -> {remaining ticks, total ticks}. */
    private final Map<String, int[]> cooldowns = new LinkedHashMap<>();

    public void addCooldown(AbstractSpell spell, int durationTicks) { addCooldown(spell.getSpellId(), durationTicks); }

    public void addCooldown(String spellId, int durationTicks) {
        if (durationTicks > 0) cooldowns.put(spellId, new int[]{durationTicks, durationTicks});
    }

    public boolean removeCooldown(String spellId) { return cooldowns.remove(spellId) != null; }

    public void clearCooldowns() { cooldowns.clear(); }

    public boolean hasCooldownsActive() { return !cooldowns.isEmpty(); }

    public boolean isOnCooldown(AbstractSpell spell) { return cooldowns.containsKey(spell.getSpellId()); }

    public float getCooldownPercent(AbstractSpell spell) {
        int[] c = cooldowns.get(spell.getSpellId());
        return c == null ? 0 : c[0] / (float) c[1];
    }

    /** Counts every cooldown down by the given ticks, dropping finished ones. */
    public void tick(int actualTicks) {
        for (Iterator<int[]> it = cooldowns.values().iterator(); it.hasNext(); ) {
            int[] c = it.next();
            c[0] -= actualTicks;
            if (c[0] <= 0) it.remove();
        }
    }

    public Map<String, Integer> getSpellCooldowns() {
        Map<String, Integer> out = new HashMap<>();
        cooldowns.forEach((k, v) -> out.put(k, v[0]));
        return out;
    }

    /** Stand-in for the cooldown sync packet: the client copy gets the current cooldowns. */
    public void syncToPlayer(ServerPlayer player) {
        ClientMagicData.receiveCooldowns(player.getUUID(), getSpellCooldowns());
    }
}
