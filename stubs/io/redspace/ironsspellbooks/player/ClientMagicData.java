// Stand-in for Iron's Spells' ClientMagicData: the local player's synced mana, cast state and cooldowns.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

public class ClientMagicData {
    private static float playerMana;
    private static Map<String, Integer> cooldowns = new HashMap<>();
    /** Synced cast state per player UUID (the local player's and others'). */
    private static final Map<UUID, SyncedSpellData> SYNCED = new HashMap<>();

    public static float getPlayerMana() { return playerMana; }

    public static void setMana(int mana) { playerMana = mana; }

    public static boolean isCasting() {
        SyncedSpellData d = localData();
        return d != null && d.isCasting();
    }

    public static String getCastingSpellId() {
        SyncedSpellData d = localData();
        return d == null ? "" : d.getCastingSpellId();
    }

    public static Map<String, Integer> getCooldowns() { return cooldowns; }

    // --- stand-in receiving end of Iron's sync packets; dropped unless the local player is the target ---

    private static boolean isLocal(UUID id) {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && mc.player != null && mc.player.getUUID().equals(id);
    }

    private static SyncedSpellData localData() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null || mc.player == null ? null : SYNCED.get(mc.player.getUUID());
    }

    public static void receiveMana(UUID target, float mana) {
        if (isLocal(target)) playerMana = mana;
    }

    public static void receiveSyncedData(UUID target, SyncedSpellData data) {
        if (isLocal(target)) SYNCED.put(target, data.copy());
    }

    public static void receiveCooldowns(UUID target, Map<String, Integer> map) {
        if (isLocal(target)) cooldowns = new HashMap<>(map);
    }
}
