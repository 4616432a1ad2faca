/*
 * Turns the player's detected confluence into permanent attribute modifiers. apply first clears
 * old modifiers, then detects the confluence and tier from progression data, scales each targeted
 * effect by tier and rank, and adds one modifier per target. Each target's modifier id comes from
 * its name, so add and clear address the same modifier and re-applying replaces rather than
 * stacks.
 */
package com.renrodex.confluence;

import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Folds the player's active confluence stats into live attributes, keyed by a stable
 * namespaced id so re-applying is a clean remove-then-add.
 */
public class ConfluenceEffects {

    /**
     * add and clear both build ids here, e.g. MAX_HEALTH becomes confluence_max_health, so they
     * always agree on which modifier to remove.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(
                "ranked_adventurer", "confluence_" + path);
    }

    /** Recompute and apply this player's confluence modifiers, clearing any stale ones. */
    public static void apply(Player player) {
        // Clearing first means a lost confluence, a tier change, or an effect now skipped leaves
        // no stale modifier behind.
        clear(player);

        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        Confluences.Result result = Confluences.detect(data);
        if (result == null || result.confluence() == null) return;

        // A rank of zero or below is scaled as rank 1.
        int rank = Math.max(1, data.getRank());

        for (ConfluenceEffect fx : result.confluence().getEffects()) {
            if (fx.target() == ConfluenceEffect.Target.NONE) continue;
            // Format.NONE effects are binary; a tier without binary effects (Lesser)
            // leaves them dormant.
            if (fx.format() == ConfluenceEffect.Format.NONE
                    && !result.tier().hasBinaryEffects()) continue;

            double amount = fx.valueAt(result.tier(), rank);
            add(player, fx.target(), amount);
        }
    }

    private static void add(Player player, ConfluenceEffect.Target target, double amount) {
        // Nothing is added for a zero amount, so after clear that attribute carries no confluence
        // modifier.
        if (amount == 0) return;
        Holder<Attribute> attr = attributeFor(target);
        if (attr == null) return; // attribute unavailable

        AttributeInstance inst = player.getAttribute(attr);
        if (inst == null) return;

        // Percent targets scale multiplicatively off the base; flat targets add directly.
        AttributeModifier.Operation op = operationFor(target);

        ResourceLocation modId = id(target.name().toLowerCase());
        // Removing first keeps the add from colliding with an existing id; if two effects share a
        // target, the later one replaces the earlier instead of summing.
        inst.removeModifier(modId);
        inst.addPermanentModifier(new AttributeModifier(modId, amount, op));
    }

    private static AttributeModifier.Operation operationFor(ConfluenceEffect.Target target) {
        return switch (target) {
            // These scale the base value, e.g. 0.1 on a base of 0.1 movement speed adds 0.01.
            case SPELL_POWER, MOVEMENT_SPEED, MANA_REGEN ->
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE;
            default -> AttributeModifier.Operation.ADD_VALUE;
        };
    }

    private static Holder<Attribute> attributeFor(ConfluenceEffect.Target target) {
        // Any error while reading a holder yields null, so add and clear quietly skip that target.
        try {
            return switch (target) {
                case SPELL_POWER -> AttributeRegistry.SPELL_POWER;
                case MOVEMENT_SPEED -> Attributes.MOVEMENT_SPEED;
                case MANA_REGEN -> AttributeRegistry.MANA_REGEN;
                case MAX_HEALTH -> Attributes.MAX_HEALTH;
                case ARMOR -> Attributes.ARMOR;
                case ARMOR_TOUGHNESS -> Attributes.ARMOR_TOUGHNESS;
                case KNOCKBACK_RESISTANCE -> Attributes.KNOCKBACK_RESISTANCE;
                case INTERACTION_RANGE -> Attributes.ENTITY_INTERACTION_RANGE;
                case NONE -> null;
            };
        } catch (Throwable t) {
            return null;
        }
    }

    /** Remove all confluence modifiers. */
    public static void clear(Player player) {
        // Every target is visited, not just the ones applied, so clear needs no record of earlier
        // calls.
        for (ConfluenceEffect.Target t : ConfluenceEffect.Target.values()) {
            if (t == ConfluenceEffect.Target.NONE) continue;
            Holder<Attribute> attr = attributeFor(t);
            if (attr == null) continue;
            AttributeInstance inst = player.getAttribute(attr);
            if (inst != null) inst.removeModifier(id(t.name().toLowerCase()));
        }
    }

}
