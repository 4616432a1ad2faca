package com.renrodex.event;

import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;
import com.renrodex.confluence.ConfluenceEffects;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.network.ModNetworking;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The rank payoff. Attribute bonuses (health, weapon damage, mana, spell power, armour and the
 * smaller stats) scale with the adventurer rank, a config bonus per rank recomputed from the
 * current rank each time they are applied. Hunger speed also scales with rank.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class RankEffects {

    /**
     * Fixed ids let each reapply find and replace the previous modifier instead of stacking a
     * second one.
     */
    public static final ResourceLocation HEALTH_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_health");
    public static final ResourceLocation MANA_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_mana");
    public static final ResourceLocation SPELL_POWER_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_spell_power");
    public static final ResourceLocation WEAPON_DAMAGE_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_weapon_damage");
    private static final ResourceLocation ARMOR_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_armor");
    private static final ResourceLocation TOUGHNESS_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_armor_toughness");
    private static final ResourceLocation ABSORPTION_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_max_absorption");
    private static final ResourceLocation OXYGEN_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_oxygen_bonus");
    private static final ResourceLocation BLAST_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_blast_resistance");
    private static final ResourceLocation LUCK_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_luck");
    private static final ResourceLocation MINING_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "rank_mining_efficiency");

    /** Replaces a flat (ADD_VALUE) attribute modifier with one sized to the current rank, or removes
     * it entirely when the bonus is zero, so it always sits at exactly rank * perRank. */
    private static void applyFlat(Player player, Holder<Attribute> attribute, ResourceLocation id,
                                  double perRank, int rank) {
        // Some attributes may be absent from a player's attribute map; the bonus is then skipped.
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        // Removing first makes reapplying idempotent: a rank drop shrinks the bonus, and rank 0
        // leaves nothing behind.
        instance.removeModifier(id);
        double bonus = rank * perRank;
        // Unlike the health, weapon, mana and spell power cases, a negative per-rank value is
        // applied here as a penalty.
        if (bonus != 0.0) {
            instance.addPermanentModifier(
                    new AttributeModifier(id, bonus, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    public static void applyRankBonuses(Player player) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        int rank = data.getRank();

        // Max health: a flat bonus per rank. If the maximum drops below the current health,
        // clamp the current health down to it.
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
        if (health != null) {
            health.removeModifier(HEALTH_MODIFIER_ID);
            double bonus = rank * RankedConfig.HEALTH_PER_RANK.get();
            // Only a positive bonus is added, so a negative config value gives no penalty here.
            if (bonus > 0) {
                health.addPermanentModifier(
                        new AttributeModifier(HEALTH_MODIFIER_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
            }
        }
        // This runs even when the attribute is absent, so current health never exceeds the maximum
        // after a rank drop.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }

        // Weapon damage percent: an add-multiplied-base bonus to melee attack damage.
        AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            attack.removeModifier(WEAPON_DAMAGE_MODIFIER_ID);
            // ADD_MULTIPLIED_BASE scales the base value: 0.05 per rank at rank 3 adds 15% of base
            // attack damage.
            double weaponBonus = rank * RankedConfig.WEAPON_DAMAGE_PER_RANK.get();
            if (weaponBonus > 0) {
                attack.addPermanentModifier(new AttributeModifier(WEAPON_DAMAGE_MODIFIER_ID, weaponBonus,
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }

        // Max mana: a flat bonus per rank, applied straight onto the Iron's Spellbooks attribute.
        try {
            // Any throwable from the spellbook attribute is caught so the later bonuses and the
            // confluence reconciliation still run.
            AttributeInstance mana = player.getAttribute(AttributeRegistry.MAX_MANA);
            if (mana != null) {
                mana.removeModifier(MANA_MODIFIER_ID);
                double manaBonus = rank * RankedConfig.MANA_PER_RANK.get();
                if (manaBonus > 0) {
                    mana.addPermanentModifier(
                            new AttributeModifier(MANA_MODIFIER_ID, manaBonus, AttributeModifier.Operation.ADD_VALUE));
                }
            }
        } catch (Throwable t) {
            // A failure on the spellbook attribute is logged and does not stop the other bonuses.
            RenroDex.LOGGER.error("Could not apply the max mana modifier", t);
        }

        // Spell power percent: an add-multiplied-base bonus on the spell power attribute.
        try {
            AttributeInstance spellPower = player.getAttribute(AttributeRegistry.SPELL_POWER);
            if (spellPower != null) {
                spellPower.removeModifier(SPELL_POWER_MODIFIER_ID);
                double powerBonus = rank * RankedConfig.SPELL_POWER_PER_RANK.get();
                if (powerBonus > 0) {
                    spellPower.addPermanentModifier(new AttributeModifier(SPELL_POWER_MODIFIER_ID, powerBonus,
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
                }
            }
        } catch (Throwable t) {
            // See the mana case above. Same reasoning, same guard.
            RenroDex.LOGGER.error("Could not apply the spell power modifier", t);
        }

        // Armour, toughness, absorption and oxygen: flat bonuses per rank.
        applyFlat(player, Attributes.ARMOR, ARMOR_ID, RankedConfig.ARMOR_PER_RANK.get(), rank);
        applyFlat(player, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID,
                RankedConfig.ARMOR_TOUGHNESS_PER_RANK.get(), rank);
        applyFlat(player, Attributes.MAX_ABSORPTION, ABSORPTION_ID,
                RankedConfig.MAX_ABSORPTION_PER_RANK.get(), rank);
        applyFlat(player, Attributes.OXYGEN_BONUS, OXYGEN_ID,
                RankedConfig.OXYGEN_BONUS_PER_RANK.get(), rank);

        // Smaller bonuses: explosion knockback resistance, luck and mining efficiency.
        applyFlat(player, Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, BLAST_ID,
                RankedConfig.BLAST_RESISTANCE_PER_RANK.get(), rank);
        applyFlat(player, Attributes.LUCK, LUCK_ID,
                RankedConfig.LUCK_PER_RANK.get(), rank);
        applyFlat(player, Attributes.MINING_EFFICIENCY, MINING_ID,
                RankedConfig.MINING_EFFICIENCY_PER_RANK.get(), rank);

        // Confluence effects are reconciled together with the rank bonuses.
        ConfluenceEffects.apply(player);
    }

    /** Apply the bonuses on login and respawn, and sync the progression data to the client;
     * a dimension change only resyncs. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Bonuses are applied before syncing so the client receives the state after the bonuses.
        applyRankBonuses(event.getEntity());
        ModNetworking.syncTo(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // A respawned player gets a fresh entity, so the modifiers are reapplied on it.
        applyRankBonuses(event.getEntity());
        // The fresh entity starts at the base maximum, so it is topped up to the raised one. A
        // return from the End keeps the health it came back with.
        if (!event.isEndConquered()) event.getEntity().setHealth(event.getEntity().getMaxHealth());
        ModNetworking.syncTo(event.getEntity());
    }
    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        ModNetworking.syncTo(event.getEntity());
    }

    /**
     * Ranks outside 1 to 5, including 0, get normal hunger speed.
     */
    private static double hungerSpeed(int rank) {
        return switch (rank) {
            case 1 -> RankedConfig.HUNGER_SPEED_R1.get();
            case 2 -> RankedConfig.HUNGER_SPEED_R2.get();
            case 3 -> RankedConfig.HUNGER_SPEED_R3.get();
            case 4 -> RankedConfig.HUNGER_SPEED_R4.get();
            case 5 -> RankedConfig.HUNGER_SPEED_R5.get();
            default -> 1.0;
        };
    }

    /** Scales the exhaustion gained since the last tick by the rank's hunger speed. The part
     * attributed to regained health (at REGEN_EXHAUSTION_PER_HEALTH per point) is priced
     * separately: optionally normalised to a 20-health bar and multiplied by
     * REGEN_COST_MULTIPLIER. The rest is scaled by the hunger speed alone. The result is written
     * back through {@code FoodData.setExhaustion}. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Only the server scales exhaustion; the baseline stored in the attachment is server-side.
        if (player.level().isClientSide()) {
            return;
        }
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION);
        FoodData food = player.getFoodData();
        float current = food.getExhaustionLevel();
        float previous = data.getLastExhaustion();
        float added = current - previous;
        float health = player.getHealth();
        // Without an earlier sample (negative) nothing counts as healed; otherwise only health
        // gained since the last tick counts. Damage has no cost.
        float healthGained = data.getLastHealth() < 0
                ? 0 : Math.max(0, health - data.getLastHealth());
        // Health is sampled every tick, even when no exhaustion was added, so healing is measured
        // over a single tick.
        data.setLastHealth(health);
        // A drop in exhaustion is taken as the vanilla drain converting it into saturation or food
        // loss; scaling it would distort the drain.
        if (added <= 0) {
            // Resets and blocked drains advance nothing; adopt the true value unscaled.
            data.setLastExhaustion(current);
            return;
        }
        double speed = hungerSpeed(data.getRank());
        // The regen share is capped at the exhaustion actually added, so the activity cost is
        // never negative.
        float regenCost = Math.min(added,
                (float) (healthGained * RankedConfig.REGEN_EXHAUSTION_PER_HEALTH.get()));
        float activityCost = added - regenCost;
        // The actual max health, floored at 1 against a zeroed max.
        float maxHealth = Math.max(1, player.getMaxHealth());
        // Normalised, the regen cost is sized as if the player had the vanilla 20 max health.
        double sizeFactor = RankedConfig.NORMALISE_REGEN_COST.get() ? 20.0 / maxHealth : 1.0;
        double keptRegen = regenCost * sizeFactor * speed * RankedConfig.REGEN_COST_MULTIPLIER.get();
        double keptActivity = activityCost * speed;
        // Only the added portion is scaled, on top of the previous baseline; scaling the whole
        // level would compound each tick.
        food.setExhaustion((float) (previous + keptRegen + keptActivity));
        // The baseline is read back after the write, so next tick measures from the value actually
        // stored.
        data.setLastExhaustion(food.getExhaustionLevel());
    }
}
