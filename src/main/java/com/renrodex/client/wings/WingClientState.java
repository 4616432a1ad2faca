package com.renrodex.client.wings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Client-side wing cache fed by server packets, advanced into smooth render
 * values once per client tick and interpolated per frame at draw time.
 */
public final class WingClientState {

    /** Extra ticks the wings stay spread after a strong flap. */
    private static final int TAKEOFF_BURST_TICKS = 22;

    /**
     * Per-entity wing cache. The server-fed fields come from onState and onFlap, and the envelope
     * fields are advanced only by tick().
     */
    public static final class Wing {
        int school = -1;          // StoneType ordinal, -1 = unbound
        int rank;
        boolean glide;
        boolean flight;
        float open;               // 0..1 open amount, advances per tick
        float prevOpen;
        /**
         * Halved so that subtracting it from a game time cannot overflow a long.
         */
        long flapStart = Long.MIN_VALUE / 2; // far past: no flap yet
        boolean flapStrong;
        int burstTicks;

        public int school() {
            return school;
        }

        public boolean glide() {
            return glide;
        }

        public boolean flight() {
            return flight;
        }

        public long flapStart() {
            return flapStart;
        }

        public boolean flapStrong() {
            return flapStrong;
        }
    }

    /**
     * Keyed by entity id and touched only from client-thread hooks. Entries are never removed one
     * by one, only cleared in bulk.
     */
    private static final Map<Integer, Wing> WINGS = new HashMap<>();

    private WingClientState() {
    }

    public static Wing get(int entityId) {
        return WINGS.get(entityId);
    }

    static float openAt(Wing wing, float partialTick) {
        // Linear blend for the frame. With prevOpen 0.4, open 0.6 and partialTick 0.5, this gives
        // 0.5.
        return wing.prevOpen + (wing.open - wing.prevOpen) * partialTick;
    }

    public static void onState(int entityId, int school, int rank, boolean glide, boolean flight) {
        // Creates the entry on first contact. The open envelope starts at 0, so wings spread in
        // from folded.
        Wing wing = WINGS.computeIfAbsent(entityId, id -> new Wing());
        wing.school = school;
        wing.rank = rank;
        wing.glide = glide;
        wing.flight = flight;
    }

    public static void onFlap(int entityId, boolean strong) {
        Minecraft mc = Minecraft.getInstance();
        // Game time is needed to stamp the flap, so a flap arriving with no level is dropped.
        if (mc.level == null) {
            return;
        }
        Wing wing = WINGS.computeIfAbsent(entityId, id -> new Wing());
        wing.flapStart = mc.level.getGameTime();
        wing.flapStrong = strong;
        // A weak flap leaves any burst already running untouched, and a strong one restarts the
        // burst at full length.
        if (strong) {
            wing.burstTicks = TAKEOFF_BURST_TICKS;
        }
    }

    /** Advance the open-amount envelopes and drive ambient particles. */
    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // With no level the cache cannot be advanced, so it is emptied instead.
            WINGS.clear();
            return;
        }
        Iterator<Map.Entry<Integer, Wing>> it = WINGS.entrySet().iterator();
        while (it.hasNext()) {
            Wing wing = it.next().getValue();
            // Saved before the update so that openAt blends from the last tick's value.
            wing.prevOpen = wing.open;
            // Read before the decrement, so the last burst tick still counts as wanted.
            boolean wanted = wing.glide || wing.flight || wing.burstTicks > 0;
            if (wing.burstTicks > 0) {
                wing.burstTicks--;
            }
            // Spread fast, fold slower: a snap open, a gentle close.
            float target = wanted ? 1.0f : 0.0f;
            float speed = wanted ? 0.22f : 0.14f;
            // Exponential approach toward the target. From 0 while opening, it reaches 0.22 after
            // one tick.
            wing.open += (target - wing.open) * speed;
            // Snap when within 0.01, so the value settles exactly on 0 or 1 rather than creeping
            // toward it forever.
            if (Math.abs(target - wing.open) < 0.01f) {
                wing.open = target;
            }
        }
        // Runs after every envelope has advanced, so the particle gate at 0.6 sees this tick's
        // open.
        WingEffects.tick(WINGS);
    }

    static void clear() {
        WINGS.clear();
    }
}
