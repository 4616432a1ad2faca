// Stand-in for Iron's Spells' SyncedSpellData: the casting state shown to clients.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.player.ClientMagicData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class SyncedSpellData {
    private final LivingEntity livingEntity;
    private boolean isCasting;
    private String castingSpellId = "";

    public SyncedSpellData(LivingEntity livingEntity) { this.livingEntity = livingEntity; }

    /** A client-side copy of another side's data. */
    public SyncedSpellData copy() {
        SyncedSpellData c = new SyncedSpellData(livingEntity);
        c.setIsCasting(isCasting, castingSpellId, 0, "");
        return c;
    }

    /**
     * Level and slot are dropped in this stub; Iron's SyncedSpellData keeps the casting level and
     * slot.
     */
    public void setIsCasting(boolean isCasting, String castingSpellId, int castingSpellLevel, String castingEquipmentSlot) {
        this.isCasting = isCasting;
        this.castingSpellId = castingSpellId == null ? "" : castingSpellId;
    }

    public boolean isCasting() { return isCasting; }
    public String getCastingSpellId() { return castingSpellId; }

    /** Stand-in for the sync packet: the player's client copy takes this state. */
    public void syncToPlayer(ServerPlayer player) {
        ClientMagicData.receiveSyncedData(player.getUUID(), this);
    }

}
