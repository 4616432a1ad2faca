/*
 * Works out each player's wing state on the server and broadcasts it only when it changes. On
 * every server post-tick, stateOf builds a WingStatePacket, deriving the main school from learnt
 * spells through mainSchool, and compares it with the player's entry in LAST_SENT, keyed by UUID.
 * Login, respawn, dimension change and logout remove that entry, so the next tick finds nothing to
 * match and sends again. A viewer who starts tracking a player is sent that player's current state
 * directly, without touching the map. Flaps go out through sendFlap as separate one-off packets.
 */
package com.renrodex.flight;

import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;
import com.renrodex.item.StoneType;
import com.renrodex.network.WingFlapPacket;
import com.renrodex.network.WingStatePacket;
import com.renrodex.spell.SpellFamilies;
import com.renrodex.spell.SpellFamily;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends each player's wing state (main school, rank, glide and flight) to that
 * player and to everyone tracking them.
 *
 * <p>The state is computed on the server.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public final class WingSync {

    /**
     * The last state sent to each player, so a tick that changed nothing costs
     * no packet.
     */
    private static final Map<UUID, WingStatePacket> LAST_SENT = new HashMap<>();

    private WingSync() {
    }

    /**
     * The ordinal of the school with the most learnt spells, or -1 if none.
     *
     * <p>Ties break towards the school whose first spell was learnt earlier.
     */
    public static int mainSchool(PlayerProgressionData data) {
        List<SkillInstance> skills = data.getSkills();
        // Both arrays are indexed by StoneType ordinal, so every school has a slot even if none of
        // its spells are learnt.
        int[] counts = new int[StoneType.values().length];
        int[] firstSeen = new int[StoneType.values().length];
        // MAX_VALUE marks a school not yet seen; otherwise the slot holds the position in the
        // skill list of that school's first spell.
        Arrays.fill(firstSeen, Integer.MAX_VALUE);

        for (int i = 0; i < skills.size(); i++) {
            SpellFamily family = SpellFamilies.get(skills.get(i).getSkillId());
            // A skill with no family, or a family with no stone type, counts towards no school.
            if (family == null || family.getStoneType() == null) {
                continue;
            }
            int school = family.getStoneType().ordinal();
            counts[school]++;
            if (firstSeen[school] == Integer.MAX_VALUE) {
                firstSeen[school] = i;
            }
        }

        int best = -1;
        for (int s = 0; s < counts.length; s++) {
            if (counts[s] == 0) {
                continue;
            }
            // The first school with any spells becomes the candidate that later schools must beat.
            if (best < 0) {
                best = s;
                continue;
            }
            // For skills [FIRE, ICE, ICE, FIRE], counts are fire 2 and ice 2, firstSeen is fire 0
            // and ice 1, so fire stays best.
            if (counts[s] > counts[best]
                    || (counts[s] == counts[best] && firstSeen[s] < firstSeen[best])) {
                best = s;
            }
        }
        // Stays -1 when the list is empty or no skill maps to a school.
        return best;
    }

    private static WingStatePacket stateOf(ServerPlayer player) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        boolean glide = data.isGlideActive();
        // Only skill-granted creative flight counts, not creative or spectator
        // mode flight.
        boolean flight = player.getAbilities().flying
                && !player.isCreative() && !player.isSpectator()
                && FlightHandler.canCreativeFly(data)
                && data.getFlightMode() == FlightMode.CREATIVE;
        // The entity id tells receivers which player the state belongs to. All five values go into
        // the packet that onPlayerTick compares through WingStatePacket's equals.
        return new WingStatePacket(player.getId(), mainSchool(data), data.getRank(), glide, flight);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players get here, so LAST_SENT only ever holds server players' UUIDs.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        WingStatePacket now = stateOf(player);
        WingStatePacket before = LAST_SENT.get(player.getUUID());
        // When before is null (first tick or after a reset), equals returns false by its contract,
        // so the state is sent.
        if (now.equals(before)) {
            return;
        }
        // The entry is updated before sending, so the same state is not sent again on the next
        // tick.
        LAST_SENT.put(player.getUUID(), now);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, now);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer viewer) {
            // An unchanged state would not be sent again by onPlayerTick, so the new viewer is
            // given it here.
            PacketDistributor.sendToPlayer(viewer, stateOf(target));
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Forget the last state so the next tick sends it again.
        LAST_SENT.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Clearing the entry makes the next tick send the state again after respawning.
        LAST_SENT.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        LAST_SENT.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing the entry on logout stops the map from keeping players who have left.
        LAST_SENT.remove(event.getEntity().getUUID());
    }

    /**
     * A flap is an event, not a state: it is not stored in LAST_SENT and is sent on every call.
     */
    public static void sendFlap(ServerPlayer player, boolean strong) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new WingFlapPacket(player.getId(), strong));
    }
}
