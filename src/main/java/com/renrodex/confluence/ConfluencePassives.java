package com.renrodex.confluence;

import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.event.SkillXpHandler;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Behaviour triggers for void walker (projectile damage reduction), glacial drift
 * (damage reduction while still), sanguine (spell lifesteal), and emberstep (speed
 * after casting). All read the player's Confluences.Result. */
@EventBusSubscriber(modid = "ranked_adventurer")
public class ConfluencePassives {

    /** Ticks below STILL_EPSILON_SQR before Glacial Drift's damage reduction applies. */
    private static final int STILL_TICKS = 10;
    /** Below ~0.02 blocks/tick of horizontal drift counts as still. */
    private static final double STILL_EPSILON_SQR = 0.0004;
    /** Emberstep's speed buff length, in ticks. */
    private static final int EMBERSTEP_TICKS = 40;
    /**
     * Damage types in this namespace count as spell damage for Sanguine.
     */
    private static final String IRONS = "irons_spellbooks";
    private static final ResourceLocation EMBERSTEP_ID =
            ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "confluence_emberstep");

    /**
     * These maps are keyed by UUID, server-side only, and cleared on logout. Without that cleanup
     * they would grow with every player who joins.
     */
    private static final Map<UUID, double[]> LAST_POSITION = new HashMap<>();
    private static final Map<UUID, Integer> STILL_FOR = new HashMap<>();
    private static final Map<UUID, Long> EMBERSTEP_ENDS = new HashMap<>();
    private static final Map<UUID, Long> EMBERSTEP_QUEUED = new HashMap<>();

    /** Cap on the emberstep queue so the buff can't hang if the cast never finishes. */
    private static final long EMBERSTEP_MAX_WAIT = 600L; // 30 s

    // ---- Void Walker + Glacial Drift: incoming damage reduction. ----
    @SubscribeEvent
    public static void onPlayerHurt(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Confluences.Result r = resultOf(player);
        if (r == null || r.confluence() == null) return;
        double reduction = switch (r.confluence()) {
            case VOID_WALKER -> event.getSource().is(DamageTypeTags.IS_PROJECTILE)
                    ? conditionalValue(r, rankOf(player)) : 0.0;
            case GLACIAL_DRIFT -> isStill(player) ? conditionalValue(r, rankOf(player)) : 0.0;
            default -> 0.0;
        };
        // For example, 10 damage with 0.3 reduction becomes 7. The clamp stops a reduction above 1
        // from healing.
        if (reduction > 0) event.setAmount((float) (event.getAmount() * Math.max(0.0, 1.0 - reduction)));
    }

    // ---- Sanguine: a slice of spell damage dealt is healed back. ----
    @SubscribeEvent
    public static void onDamageDealt(LivingDamageEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        DamageSource source = event.getSource();
        if (!isSpellDamage(source)) return;
        ServerPlayer player = SkillXpHandler.responsiblePlayer(source);
        // Self-inflicted spell damage gives no lifesteal.
        if (player == null || player == event.getEntity()) return;

        Confluences.Result r = resultOf(player);
        if (r == null || r.confluence() != Confluence.SANGUINE) return;
        // Post-mitigation damage, so armour and resistances also shrink the healing.
        float dealt = event.getNewDamage();
        if (dealt <= 0) return;
        double share = conditionalValue(r, rankOf(player));
        if (share > 0) player.heal((float) (dealt * share));
    }

    private static boolean isSpellDamage(DamageSource source) {
        return source.typeHolder().unwrapKey()
                .map(k -> IRONS.equals(k.location().getNamespace()))
                .orElse(false);
    }

    // ---- Emberstep: once a cast finishes, gain a brief move-speed buff. ----
    /** Called when the player starts casting. */
    public static void onSkillCast(ServerPlayer player) {
        Confluences.Result r = resultOf(player);
        if (r == null || r.confluence() != Confluence.EMBERSTEP) return;
        // Queue the boost; it fires when the cast finishes (see onPlayerTick).
        EMBERSTEP_QUEUED.put(player.getUUID(), player.level().getGameTime());
    }

    private static void startEmberstep(ServerPlayer player) {
        Confluences.Result r = resultOf(player);
        if (r == null || r.confluence() != Confluence.EMBERSTEP) return;
        double bonus = conditionalValue(r, rankOf(player));
        if (bonus <= 0) return;
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;
        // The modifier is transient, so it does not persist through save. A recast refreshes both
        // its value and its end time.
        speed.addOrUpdateTransientModifier(new AttributeModifier(
                EMBERSTEP_ID, bonus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        EMBERSTEP_ENDS.put(player.getUUID(), player.level().getGameTime() + EMBERSTEP_TICKS);
    }

    private static boolean isCasting(ServerPlayer player) {
        try {
            return MagicData.getPlayerMagicData(player).isCasting();
        } catch (Throwable t) {
            // Treating a failed lookup as "not casting" fires the buff on the very next tick.
            return false; // no spell system to wait on — fire immediately
        }
    }

    // ---- Tick: track stillness, then fire the queued emberstep once the cast resolves. ----
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.getUUID();
        double x = player.getX(), z = player.getZ();
        double[] last = LAST_POSITION.get(id);
        if (last == null) {
            // The first tick only records a position, so stillness counting begins on the next
            // tick.
            LAST_POSITION.put(id, new double[]{x, z});
        } else {
            double dx = x - last[0], dz = z - last[1];
            if (dx * dx + dz * dz < STILL_EPSILON_SQR) {
                // The count is capped at 100000 so a long AFK session cannot overflow the Integer.
                STILL_FOR.merge(id, 1, (a, b) -> Math.min(a + b, 100_000));
            } else {
                STILL_FOR.put(id, 0);
            }
            // The array is updated in place, so the map keeps the same instance.
            last[0] = x; last[1] = z;
        }

        // Emberstep: waits for the cast to resolve so the buff doesn't land mid-cast.
        Long queued = EMBERSTEP_QUEUED.get(id);
        if (queued != null) {
            long waited = player.level().getGameTime() - queued;
            // Fire once the cast finishes; cap the wait so an interrupted/bugged cast can't hang it.
            if (!isCasting(player) || waited > EMBERSTEP_MAX_WAIT) {
                EMBERSTEP_QUEUED.remove(id);
                startEmberstep(player);
            }
        }

        // Emberstep: expire the buff.
        Long ends = EMBERSTEP_ENDS.get(id);
        // If the confluence changes mid-buff, the buff still expires here, because removal does
        // not check the confluence.
        if (ends != null && player.level().getGameTime() >= ends) {
            EMBERSTEP_ENDS.remove(id);
            AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
            if (speed != null) speed.removeModifier(EMBERSTEP_ID);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        LAST_POSITION.remove(id);
        STILL_FOR.remove(id);
        EMBERSTEP_ENDS.remove(id);
        EMBERSTEP_QUEUED.remove(id);
    }

    private static boolean isStill(Player player) {
        // With 10 ticks at 20 ticks per second, the player must stand still for half a second.
        return STILL_FOR.getOrDefault(player.getUUID(), 0) >= STILL_TICKS;
    }

    // ---- shared lookups ----
    private static Confluences.Result resultOf(Player player) {
        return Confluences.detect(player.getData(ModAttachments.PROGRESSION));
    }

    private static int rankOf(Player player) {
        return Math.max(1, player.getData(ModAttachments.PROGRESSION).getRank());
    }

    /** The first PERCENT NONE-target value for this confluence, scaled to the tier. */
    private static double conditionalValue(Confluences.Result r, int rank) {
        for (ConfluenceEffect fx : r.confluence().getEffects()) {
            if (fx.target() == ConfluenceEffect.Target.NONE
                    && fx.format() == ConfluenceEffect.Format.PERCENT) {
                return fx.valueAt(r.tier(), rank);
            }
        }
        return 0;
    }
}
