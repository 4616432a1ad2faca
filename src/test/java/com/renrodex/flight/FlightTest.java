/*
 * Drives flight through the same FlightActionPacket the client sends, then checks the server's
 * response: velocity, pose, fall-flying, cooldowns, charges, chat replies and the damage rules.
 * Rank decides what each action allows. Ground contact and server ticks refill charges and end
 * glides. Respawn, a dimension change and a server restart reset glide state. The last test counts
 * WingStatePacket payloads queued to a second, server-only player to check that wing state reaches
 * anyone tracking Dev.
 */
package com.renrodex.flight;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.renrodex.GameTest;
import com.renrodex.client.ClientProgressionCache;
import com.renrodex.client.wings.WingClientState;
import com.renrodex.network.FlightActionPacket;
import com.renrodex.network.WingStatePacket;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J26 flight from the client's packets, the tick and damage; J27's wing state sync. */
class FlightTest extends GameTest {

    /**
     * Sends the action through the network layer as the client would. The checks right after each
     * call show it is handled before sendToServer returns.
     */
    private static void send(int action, int value) {
        PacketDistributor.sendToServer(new FlightActionPacket(action, value));
    }

    /** Dev at the given rank, standing (charges refilled by a tick), then in the air. */
    private static void airborneAtRank(int rank) {
        progression().setRank(rank);
        player().setOnGround(true);
        LOADER.tick();
        player().setOnGround(false);
    }

    @BeforeEach
    void land() {
        // Every test begins in the overworld at rest, since one test moves Dev to the Nether.
        player().teleportTo(LOADER.server.overworld(), 0.5, -60, 0.5, 0, 0);
        player().setOnGround(true);
        player().setDeltaMovement(Vec3.ZERO);
    }

    @Test
    void glideFlapAndLandingThroughPacketsAndTicks() {
        airborneAtRank(3);
        // Rank 3 gives three charges, read from the client cache so that sync is covered too.
        assertEquals(3, ClientProgressionCache.get().getFlapCharges());
        // A downward motion is set so the flap's cancelling of descent can be seen.
        player().setDeltaMovement(0, -0.5, 0);
        send(FlightActionPacket.START_GLIDE, 0);
        assertTrue(player().isFallFlying());
        LOADER.tick();
        // The pose only changes on the next tick, even though fall-flying was set at once.
        assertEquals(Pose.FALL_FLYING, player().getPose());
        assertTrue(ClientProgressionCache.get().isGlideActive());

        send(FlightActionPacket.FLAP, 0);
        // Descent cancelled, kick 0.35 along the look (south) and 0.18 up.
        assertEquals(new Vec3(0, 0.18, 0.35), player().getDeltaMovement());
        assertEquals(2, ClientProgressionCache.get().getFlapCharges());
        assertTrue(player().level().playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.ENDER_DRAGON_FLAP));
        LOADER.tick(); // thrust pulls toward look * 1.5
        // Worked: 0.35 + 0.1 + 1.15 × 0.5 = 1.025 blocks per tick south.
        assertEquals(0.35 + 0.1 + (1.5 - 0.35) * 0.5, player().getDeltaMovement().z, 1e-9);

        player().setOnGround(true);
        LOADER.tick(2); // the glide ends, then the pose follows
        assertFalse(player().isFallFlying());
        assertEquals(Pose.STANDING, player().getPose());
        // Landing refills the three charges and clears the glide flag in the client cache.
        assertEquals(3, ClientProgressionCache.get().getFlapCharges());
        assertFalse(ClientProgressionCache.get().isGlideActive());
    }

    @Test
    void chargedTakeoffAndModeToggle() {
        progression().setRank(5);
        send(FlightActionPacket.TAKEOFF, 15); // half of 30 ticks: 3 + 0.5 * 17 = 11.5 blocks
        assertEquals(FlightHandler.velocityForHeight(11.5), player().getDeltaMovement().y, 1e-9);
        // A 40-tick cooldown starts. The next takeoff, sent while it runs, neither moves Dev nor
        // sends any message.
        assertEquals(40, progression().getTakeoffCooldownTicks());
        player().setDeltaMovement(Vec3.ZERO);
        send(FlightActionPacket.TAKEOFF, 30); // on cooldown: silently nothing
        assertEquals(0, player().getDeltaMovement().y);

        send(FlightActionPacket.TOGGLE_MODE, 0);
        assertEquals("Flight mode: CREATIVE", lastMessage());
        // Creative mode grants mayfly, and toggling back to glide removes it.
        assertTrue(player().getAbilities().mayfly);
        send(FlightActionPacket.TOGGLE_MODE, 0);
        assertEquals("Flight mode: GLIDE", lastMessage());
        assertFalse(player().getAbilities().mayfly);
    }

    @Test
    void rankGatesChargesAndTheGroundRule() {
        // At rank 1, gliding, mode toggling and takeoff are all refused; the last two reply with
        // the rank that unlocks them.
        airborneAtRank(1);
        send(FlightActionPacket.START_GLIDE, 0);
        assertFalse(progression().isGlideActive());
        send(FlightActionPacket.TOGGLE_MODE, 0);
        assertEquals("Flight modes unlock at rank 5.", lastMessage());
        send(FlightActionPacket.TAKEOFF, 30);
        assertEquals("Take off unlocks at rank 3.", lastMessage());

        progression().setRank(3);
        player().setOnGround(true);
        send(FlightActionPacket.START_GLIDE, 0); // not from the ground
        assertFalse(progression().isGlideActive());

        airborneAtRank(2); // glides, but no flaps below rank 3
        send(FlightActionPacket.START_GLIDE, 0);
        assertTrue(progression().isGlideActive());
        send(FlightActionPacket.FLAP, 0);
        // At rank 2 the flap changes nothing, so motion stays zero.
        assertEquals(Vec3.ZERO, player().getDeltaMovement());

        airborneAtRank(4); // the upgraded six charges, then none left
        assertEquals(6, progression().getFlapCharges());
        send(FlightActionPacket.START_GLIDE, 0);
        for (int i = 0; i < 6; i++) send(FlightActionPacket.FLAP, 0);
        // The seventh flap, after six have used every charge, gets the "no flaps left" reply.
        send(FlightActionPacket.FLAP, 0);
        assertEquals("No wing flaps left.", lastMessage());
        // A takeoff while airborne is refused with the ground message.
        send(FlightActionPacket.TAKEOFF, 30);
        assertEquals("You need solid ground to take off.", lastMessage());

        airborneAtRank(5); // unlimited flaps at the creative-flight rank
        send(FlightActionPacket.START_GLIDE, 0);
        for (int i = 0; i < 8; i++) send(FlightActionPacket.FLAP, 0);
        // At rank 5, eight flaps still do not run out.
        assertNotEquals("No wing flaps left.", lastMessage());

        // Switching to creative mode ends the running glide and blocks new ones.
        send(FlightActionPacket.TOGGLE_MODE, 0); // creative mode: no glide
        assertFalse(progression().isGlideActive());
        send(FlightActionPacket.START_GLIDE, 0);
        assertFalse(progression().isGlideActive());
    }

    @Test
    void glideDamageGraceAndResets() {
        airborneAtRank(3);
        send(FlightActionPacket.START_GLIDE, 0);
        ServerPlayer p = player();
        // While gliding, fall damage and flying-into-wall damage are cancelled, but magic damage
        // still applies.
        assertFalse(p.causeFallDamage(20, 1, p.damageSources().fall()));
        assertFalse(p.hurt(p.damageSources().flyIntoWall(), 5));
        assertTrue(p.hurt(p.damageSources().magic(), 1)); // other damage still lands

        p.setOnGround(true);
        // Landing ends the glide, and 21 ticks go past the 20-tick grace, after which wall damage
        // lands again.
        LOADER.tick(21); // glide ended, grace of 20 ticks ran out
        assertTrue(p.hurt(p.damageSources().flyIntoWall(), 5));

        airborneAtRank(3);
        send(FlightActionPacket.START_GLIDE, 0);
        // Changing dimension ends the glide and clears the forced pose.
        p.teleportTo(LOADER.server.getLevel(Level.NETHER), 0, 70, 0, 0, 0);
        assertFalse(progression().isGlideActive());
        assertNull(p.getForcedPose());

        airborneAtRank(3);
        send(FlightActionPacket.START_GLIDE, 0);
        ServerPlayer respawned = LOADER.respawn();
        assertFalse(progression().isGlideActive());
        // The respawned player has no glide, no forced pose and zero charges until the next tick
        // on the ground.
        assertEquals(0, progression().getFlapCharges());
        assertNull(respawned.getForcedPose());

        progression().setRank(5);
        send(FlightActionPacket.TOGGLE_MODE, 0);
        LOADER.restartServer(); // logging out takes creative flight away, logging in gives it back
        // The restart brings a new player object, and it has mayfly again.
        assertNotSame(respawned, player());
        assertTrue(player().getAbilities().mayfly);
    }

    @Test
    void wingStateReachesTheClientAndWhoeverTracksThePlayer() {
        // Alex exists only on the server. WingClientState for Alex's id shows Dev's client
        // received Alex's state, and the packet count shows Alex was sent Dev's.
        ServerPlayer alex = joinSecondPlayer();
        int dev = player().getId();
        assertNotNull(WingClientState.get(alex.getId())); // Dev started tracking Alex
        assertTrue(wingStatesSentTo(alex, dev) >= 1); // and Alex started tracking Dev

        airborneAtRank(3);
        int before = wingStatesSentTo(alex, dev);
        // A tick with nothing changed adds no packet, so state is sent only on change.
        LOADER.tick(); // nothing changed, nothing sent
        assertEquals(before, wingStatesSentTo(alex, dev));
        send(FlightActionPacket.START_GLIDE, 0);
        LOADER.tick();
        assertTrue(WingClientState.get(dev).glide());
        // Starting the glide adds exactly one packet to Alex.
        assertEquals(before + 1, wingStatesSentTo(alex, dev));

        send(FlightActionPacket.FLAP, 0);
        // The flap start is stamped with the client level's game time, and the flap is marked not
        // strong.
        assertEquals(Minecraft.getInstance().level.getGameTime(), WingClientState.get(dev).flapStart());
        assertFalse(WingClientState.get(dev).flapStrong());
    }

    /**
     * Counts the custom-payload packets in the viewer's sent list that carry a WingStatePacket for
     * the given entity.
     */
    private static int wingStatesSentTo(ServerPlayer viewer, int entityId) {
        return (int) viewer.connection.sent.stream().filter(pkt -> pkt instanceof ClientboundCustomPayloadPacket c
                && c.payload() instanceof WingStatePacket w && w.entityId() == entityId).count();
    }

    /**
     * Swaps joinListener for a no-op while Alex joins, so the client stays set up for Dev, then
     * puts the saved listener back.
     */
    private static ServerPlayer joinSecondPlayer() {
        PlayerList list = LOADER.server.getPlayerList();
        var clientSetUp = list.joinListener; // the client stays Dev's
        list.joinListener = p -> {};
        ServerPlayer alex = list.placeNewPlayer(new GameProfile(UUID.nameUUIDFromBytes(new byte[] {1}), "Alex"));
        list.joinListener = clientSetUp;
        return alex;
    }
}
