// Stand-in for Iron's Spells' MagicData: one entity's mana, casting state, cast data and cooldowns.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Keeps mana, casting state, cast data and cooldowns per living entity, created on first lookup; a
 * static player-tick listener drives serverTick, and spell code reads and changes this state
 * through getPlayerMagicData.
 */
public class MagicData {
    public static final int CONTINUOUS_CAST_TICK_INTERVAL = 10;
    public static final int MANA_REGEN_INTERVAL = 10;

    /** One per entity and side, like Iron's attachment. */
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();

    static {
        // Stand-in for Iron's server tick (MagicManager): runs casts, cooldowns, regen and mana sync.
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Pre.class, e -> {
            if (e.getEntity() instanceof ServerPlayer sp && !sp.level().isClientSide()) getPlayerMagicData(sp).serverTick(sp);
        });
    }

    private final LivingEntity owner;
    private final SyncedSpellData syncedData;
    private final PlayerCooldowns playerCooldowns = new PlayerCooldowns();
    private float mana;
    private float lastSyncedMana = -1;
    private boolean isCasting;
    private String castingSpellId = "";
    private int castingSpellLevel;
    private int castDuration;
    private int castDurationRemaining;
    private CastSource castSource = CastSource.NONE;
    private boolean castTriggersCooldown;
    private ICastData additionalCastData;
    private int regenTimer;

    public MagicData(LivingEntity owner) {
        this.owner = owner;
        this.syncedData = new SyncedSpellData(owner);
        // A server entity starts with full mana. Client copies are not synced (the client's mana
        // lives in ClientMagicData), so they stay at 0.
        this.mana = owner.level() != null && owner.level().isClientSide() ? 0 : (float) maxMana(owner);
    }

    public static MagicData getPlayerMagicData(LivingEntity livingEntity) {
        // Nothing here saves or loads the data, so mana, cooldowns and casting state last only as
        // long as this entity object, and a new entity object starts fresh with full mana, unlike
        // Iron's attachment, which is saved with the entity.
        return DATA.computeIfAbsent(livingEntity, MagicData::new);
    }

    private static double maxMana(LivingEntity entity) {
        try {
            return entity.getAttribute(AttributeRegistry.MAX_MANA) != null ? entity.getAttributeValue(AttributeRegistry.MAX_MANA) : 100;
        } catch (RuntimeException e) {
            return 100;
        }
    }

    // --- mana ---
    public float getMana() { return mana; }
    public void setMana(float mana) { this.mana = Math.max(0, mana); }

    // --- casting state ---
    public boolean isCasting() { return isCasting; }
    public String getCastingSpellId() { return castingSpellId; }

    public AbstractSpell getCastingSpell() { return SpellRegistry.getSpell(castingSpellId); }

    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource castSource, String castingEquipmentSlot) {
        initiateCast(spell, spellLevel, castDuration, castSource, castingEquipmentSlot, true);
    }

    /** Stand-in overload that also remembers whether the finished cast starts a cooldown. */
    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource castSource,
                             String castingEquipmentSlot, boolean triggerCooldown) {
        this.isCasting = true;
        this.castingSpellId = spell.getSpellId();
        this.castingSpellLevel = spellLevel;
        this.castDuration = castDuration;
        this.castDurationRemaining = castDuration;
        this.castSource = castSource;
        this.castTriggersCooldown = triggerCooldown;
        syncedData.setIsCasting(true, castingSpellId, spellLevel, castingEquipmentSlot);
    }

    public void handleCastDuration() {
        castDurationRemaining--;
        if (castDurationRemaining <= 0) castDurationRemaining = 0;
    }

    public void resetCastingState() {
        isCasting = false;
        castingSpellId = "";
        castingSpellLevel = 0;
        castDuration = 0;
        castDurationRemaining = 0;
        castSource = CastSource.NONE;
        resetAdditionalCastData();
        syncedData.setIsCasting(false, "", 0, "");
    }

    // --- cast data, cooldowns, synced data ---
    public ICastData getAdditionalCastData() { return additionalCastData; }
    public void setAdditionalCastData(ICastData data) { this.additionalCastData = data; }

    public void resetAdditionalCastData() {
        if (additionalCastData != null) additionalCastData.reset();
        additionalCastData = null;
    }

    public PlayerCooldowns getPlayerCooldowns() { return playerCooldowns; }
    public SyncedSpellData getSyncedData() { return syncedData; }

    /** One server tick for a player: cooldowns, mana regen, the running cast and the mana sync. */
    public void serverTick(ServerPlayer player) {
        playerCooldowns.tick(1);
        double max = maxMana(player);
        if (++regenTimer >= MANA_REGEN_INTERVAL) {
            regenTimer = 0;
            if (mana < max) {
                double regen = 1.0;
                try {
                    if (player.getAttribute(AttributeRegistry.MANA_REGEN) != null) regen = player.getAttributeValue(AttributeRegistry.MANA_REGEN);
                } catch (RuntimeException ignored) { }
                setMana((float) Math.min(max, mana + max * 0.01 * regen));
            }
        }
        if (isCasting) tickCast(player);
        if (mana != lastSyncedMana) {
            lastSyncedMana = mana;
            // Mana reaches the client by a direct in-process call keyed by UUID, not by a network
            // packet as in Iron's Spells.
            ClientMagicData.receiveMana(player.getUUID(), mana);
        }
    }

    private void tickCast(ServerPlayer player) {
        AbstractSpell spell = getCastingSpell();
        if (spell == SpellRegistry.none()) {
            resetCastingState();
            syncedData.syncToPlayer(player);
            return;
        }
        handleCastDuration();
        int level = castingSpellLevel;
        CastSource source = castSource;
        if (spell.getCastType() == CastType.CONTINUOUS) {
            // Fires every interval; the channel ends when time or mana runs out.
            boolean done = castDurationRemaining <= 0;
            if (done || (castDurationRemaining + 1) % CONTINUOUS_CAST_TICK_INTERVAL == 0) {
                boolean last = done || castDurationRemaining < CONTINUOUS_CAST_TICK_INTERVAL || mana < spell.getManaCost(level) * 2;
                spell.castSpell(player.level(), level, player, source, last && castTriggersCooldown);
                if (last) spell.onServerCastComplete(player.level(), level, player, this, false);
            }
        } else if (castDurationRemaining <= 0) {
            spell.castSpell(player.level(), level, player, source, castTriggersCooldown);
            // onCast may itself have ended or restarted the cast.
            if (isCasting && castingSpellId.equals(spell.getSpellId())) spell.onServerCastComplete(player.level(), level, player, this, false);
        }
    }
}
