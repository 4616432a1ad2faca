// Stand-in for Iron's Spells' AbstractSpell: stats, checks and the server cast path of one spell.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractSpell {
    protected int baseManaCost;
    protected int manaCostPerLevel;
    protected int baseSpellPower;
    protected int spellPowerPerLevel;
    /** Cast time in ticks for LONG spells, channel length for CONTINUOUS ones. */
    protected int castTime;
    // What Iron's keeps in each spell's server config.
    protected int minLevel = 1;
    protected int maxLevel = 1;
    protected int minRarity;
    protected double cooldownSeconds;
    protected boolean enabled = true;

    public abstract ResourceLocation getSpellResource();

    public abstract SchoolType getSchoolType();

    public abstract CastType getCastType();

    public String getSpellName() { return getSpellResource().getPath(); }

    public String getSpellId() { return getSpellResource().toString(); }

    public String getComponentId() { return "spell." + getSpellResource().getNamespace() + "." + getSpellName(); }

    /** The translated name; falls back to the title-cased spell name when no lang entry exists. */
    public MutableComponent getDisplayName(Player player) {
        StringBuilder sb = new StringBuilder();
        for (String word : getSpellName().split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.translatableWithFallback(getComponentId(), sb.toString());
    }

    public ResourceLocation getSpellIconResource() {
        return ResourceLocation.fromNamespaceAndPath(getSpellResource().getNamespace(),
                "textures/gui/spell_icons/" + getSpellName() + ".png");
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) { return List.of(); }

    public int getMinLevel() { return minLevel; }
    public int getMaxLevel() { return maxLevel; }
    public int getMinRarity() { return minRarity; }
    public boolean isEnabled() { return enabled; }

    /** Base cooldown in ticks. */
    public int getSpellCooldown() { return (int) Math.round(cooldownSeconds * 20); }

    public int getManaCost(int level) { return baseManaCost + manaCostPerLevel * (level - 1); }

    public int getCastTime(int level) { return getCastType() == CastType.INSTANT ? 0 : castTime; }

    /** Cast time shortened by the caster's cast time reduction (1 = unchanged). */
    public int getEffectiveCastTime(int spellLevel, LivingEntity entity) {
        double reduction = attribute(entity, AttributeRegistry.CAST_TIME_REDUCTION);
        int base = getCastTime(spellLevel);
        if (getCastType() == CastType.CONTINUOUS || base <= 0) return base;
        return (int) Math.round(base / Math.max(0.25, reduction));
    }

    /** Cooldown lengthened or shortened by the caster's cooldown reduction (1 = unchanged). */
    public int getEffectiveCooldown(LivingEntity entity) {
        double reduction = attribute(entity, AttributeRegistry.COOLDOWN_REDUCTION);
        return (int) Math.round(getSpellCooldown() * Math.max(0, 2 - reduction));
    }

    /** Raw power for the level, scaled by the caster's spell power and school power. */
    public float getSpellPower(int spellLevel, Entity sourceEntity) {
        float raw = baseSpellPower + spellPowerPerLevel * (spellLevel - 1);
        return sourceEntity instanceof LivingEntity living ? raw * getSchoolType().getPowerFor(living) : raw;
    }

    /** Extra data a cast of this spell starts with; null for most spells. */
    public ICastDataSerializable getEmptyCastData() { return null; }

    /** Spells that need a target or condition override this; false refuses the cast. */
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return true;
    }

    /**
     * Server cast entry: refuses when already casting, on cooldown, short of mana or failing the
     * pre-cast check; otherwise puts the player into the casting state. The spell itself fires on
     * the following server ticks (MagicData.serverTick), at once for INSTANT spells.
     */
    public boolean attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player player, CastSource castSource,
                                       boolean triggerCooldown, String castingEquipmentSlot) {
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) return false;
        MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
        if (magicData.isCasting()) return false;
        if (!isEnabled()) return false;
        if (magicData.getPlayerCooldowns().isOnCooldown(this)) {
            serverPlayer.displayClientMessage(Component.literal(
                    getDisplayName(serverPlayer).getString() + " is on cooldown"), true);
            return false;
        }
        if (castSource != CastSource.SWORD && castSource != CastSource.COMMAND && magicData.getMana() < getManaCost(spellLevel)) {
            serverPlayer.displayClientMessage(Component.literal("Not enough mana to cast "
                    + getDisplayName(serverPlayer).getString()), true);
            return false;
        }
        if (!checkPreCastConditions(level, spellLevel, serverPlayer, magicData)) return false;
        magicData.initiateCast(this, spellLevel, getEffectiveCastTime(spellLevel, serverPlayer), castSource,
                castingEquipmentSlot, triggerCooldown);
        magicData.getSyncedData().syncToPlayer(serverPlayer);
        return true;
    }

    /** Spends the mana, sets the cooldown and does the spell's effect. */
    public void castSpell(Level level, int spellLevel, ServerPlayer serverPlayer, CastSource castSource, boolean triggerCooldown) {
        MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
        if (castSource != CastSource.SWORD && castSource != CastSource.COMMAND) {
            magicData.setMana(Math.max(0, magicData.getMana() - getManaCost(spellLevel)));
        }
        if (triggerCooldown) {
            magicData.getPlayerCooldowns().addCooldown(this, getEffectiveCooldown(serverPlayer));
            magicData.getPlayerCooldowns().syncToPlayer(serverPlayer);
        }
        onCast(level, spellLevel, serverPlayer, castSource, magicData);
    }

    /** The spell's effect. */
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
    }

    /** Ends the cast: the casting state is cleared and synced. */
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData, boolean cancelled) {
        playerMagicData.resetCastingState();
        if (entity instanceof ServerPlayer sp) playerMagicData.getSyncedData().syncToPlayer(sp);
    }

    protected static double attribute(LivingEntity entity, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr) {
        try {
            return entity != null && entity.getAttribute(attr) != null ? entity.getAttributeValue(attr) : 1.0;
        } catch (RuntimeException e) {
            return 1.0;
        }
    }
}
