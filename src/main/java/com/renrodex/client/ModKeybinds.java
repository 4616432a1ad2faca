package com.renrodex.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.renrodex.RenroDex;
import com.renrodex.client.screen.SkillsScreen;
import com.renrodex.client.screen.StorageScreen;
import com.renrodex.config.RankedConfig;
import com.renrodex.menu.ModMenus;
import com.renrodex.network.CastSkillPacket;
import com.renrodex.network.FlightActionPacket;
import com.renrodex.network.OpenStoragePacket;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = RenroDex.MODID, value = Dist.CLIENT)
public class ModKeybinds {

    public static final String CATEGORY = "key.categories.ranked_adventurer";

    public static final KeyMapping TOGGLE_DEBUG = new KeyMapping(
            "key.ranked_adventurer.toggle_debug",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F8,
            CATEGORY
    );

    public static final KeyMapping TOGGLE_FLIGHT_MODE = new KeyMapping(
            "key.ranked_adventurer.toggle_flight_mode",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            CATEGORY
    );

    /** Opens the rank-tier storage screen (default: B). */
    public static final KeyMapping OPEN_STORAGE = new KeyMapping(
            "key.ranked_adventurer.open_storage",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            CATEGORY
    );

    /** Opens the skills screen (default: K). */
    public static final KeyMapping OPEN_SKILLS = new KeyMapping(
            "key.ranked_adventurer.open_skills",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            CATEGORY
    );

    /** Take off: hold to charge, release to launch (default: G). */
    public static final KeyMapping TAKEOFF = new KeyMapping(
            "key.ranked_adventurer.takeoff",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            CATEGORY
    );

    /** The four cast slots for equipped skills (slot index 0–3), defaulting to R, C, X and Z. */
    public static final KeyMapping[] CAST_SKILL = {
        new KeyMapping("key.ranked_adventurer.cast_1", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY),
        new KeyMapping("key.ranked_adventurer.cast_2", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, CATEGORY),
        new KeyMapping("key.ranked_adventurer.cast_3", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, CATEGORY),
        new KeyMapping("key.ranked_adventurer.cast_4", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, CATEGORY),
    };
    /**
     * One entry per cast slot; must stay the same length as CAST_SKILL.
     */
    private static final boolean[] castWasDown = new boolean[CAST_SKILL.length];

    private static boolean wasJumpDown = false;
    /** Client-side airborne ticks — gates alight behind real airtime. */
    private static int airborneTicks = 0;
    /** Ticks of airtime needed before a second jump can start a glide. */
    private static final int MIN_AIRBORNE_TICKS_TO_GLIDE = 5;

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_DEBUG);
        event.register(TOGGLE_FLIGHT_MODE);
        event.register(TAKEOFF);
        event.register(OPEN_SKILLS);
        event.register(OPEN_STORAGE);
        for (KeyMapping km : CAST_SKILL) event.register(km);
    }

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.STORAGE.get(),
                (menu, inventory, title) -> new StorageScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // Each loop drains every queued click, so several presses in one tick each count once.
        while (TOGGLE_DEBUG.consumeClick()) {
            DebugOverlay.visible = !DebugOverlay.visible;
        }

        while (OPEN_STORAGE.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                // Storage is opened by the server, which sends the menu back; sent only with no
                // screen open.
                PacketDistributor.sendToServer(OpenStoragePacket.INSTANCE);
            }
        }

        while (OPEN_SKILLS.consumeClick()) {
            if (mc.player != null && mc.screen == null) {
                mc.setScreen(new SkillsScreen());
            }
        }

        // Action code 2 is sent regardless of whether a screen is open or a player exists.
        while (TOGGLE_FLIGHT_MODE.consumeClick()) {
            // Ask the server to switch flight mode.
            PacketDistributor.sendToServer(FlightActionPacket.of(FlightActionPacket.TOGGLE_MODE));
        }

        // ── Spell slot casts: fire the moment the key goes down (never held). ──
        for (int i = 0; i < CAST_SKILL.length; i++) {
            // Edge detection: a cast fires once per key press, however long the key is held.
            boolean down = CAST_SKILL[i].isDown();
            boolean justPressed = down && !castWasDown[i];
            castWasDown[i] = down;
            // Drain the click events regardless, so a press made while a screen is
            // open doesn't latch and fire the instant play resumes.
            while (CAST_SKILL[i].consumeClick()) { }
            if (!justPressed) continue;
            if (mc.player == null || mc.screen != null) continue;
            // Only skills actually equipped cast — empty slots stay inert.
            if (i < ClientProgressionCache.get().getSkills().size()) {
                PacketDistributor.sendToServer(new CastSkillPacket(i));
            }
        }

        LocalPlayer player = mc.player;
        // Gameplay keys freeze whenever a screen is up.
        if (player == null || mc.screen != null) {
            // All held-key state is reset so nothing fires from a press started before or during
            // the screen.
            wasJumpDown = false;
            wasTakeoffDown = false;
            takeoffChargeTicks = 0;
            // Airtime doesn't carry over through a screen.
            airborneTicks = 0;
            // Cast keys count as held, so a key still down when the screen closes waits for a
            // fresh press.
            Arrays.fill(castWasDown, true);
            return;
        }

        if (player.onGround()) {
            airborneTicks = 0;
        } else if (airborneTicks < Integer.MAX_VALUE) {
            airborneTicks++;
        }

        // ── Takeoff: hold to charge, release to launch ──
        boolean takeoffDown = TAKEOFF.isDown();
        int gate = RankedConfig.TAKEOFF_MIN_RANK.get();
        // The client gate only governs the message and charging; the rank comes from the synced
        // cache.
        if (ClientProgressionCache.get().getRank() < gate) {
            // Below the rank gate: say why, once, on the press.
            if (takeoffDown && !wasTakeoffDown) {
                player.displayClientMessage(
                        Component.literal(
                                "Take off unlocks at rank " + gate + "."), true);
            }
            takeoffChargeTicks = 0;
            wasTakeoffDown = takeoffDown;
        } else {
            if (takeoffDown) {
                // The charge climbs one per tick up to 30, so a hold of 30 ticks or more sends the
                // same value.
                takeoffChargeTicks = Math.min(takeoffChargeTicks + 1, TAKEOFF_MAX_CHARGE_DISPLAY);
            } else if (wasTakeoffDown) {
                // Released: send the charge to the server.
                PacketDistributor.sendToServer(
                        new FlightActionPacket(FlightActionPacket.TAKEOFF, takeoffChargeTicks));
                // A release sends action 3 once with the charge, then clears it for the next hold.
                takeoffChargeTicks = 0;
            }
            wasTakeoffDown = takeoffDown;
        }

        // ── Double-jump detection (rising edge of vanilla jump key) ──
        boolean jumpDown = mc.options.keyJump.isDown();
        // The rising edge of the vanilla jump key, so holding jump does not repeat.
        boolean justPressed = jumpDown && !wasJumpDown;
        wasJumpDown = jumpDown;
        if (!justPressed) return;

        // Skip on the ground, while riding or while creative-flying.
        if (player.onGround() || player.isPassenger() || player.getAbilities().flying) return;

        // Already fall-flying: the second jump sends its own action.
        if (player.isFallFlying()) {
            // Action 1 is for a second jump while already fall-flying and skips the airtime and
            // rank checks below.
            PacketDistributor.sendToServer(FlightActionPacket.of(FlightActionPacket.FLAP));
            return;
        }

        // No glide without enough airtime seen by the client.
        if (airborneTicks < MIN_AIRBORNE_TICKS_TO_GLIDE) return;
        // Below rank 2 the second jump does nothing.
        if (ClientProgressionCache.get().getRank() < 2) return;

        // Action 0 asks the server to start a glide once airtime is at least 5 ticks and rank is
        // at least 2.
        PacketDistributor.sendToServer(FlightActionPacket.of(FlightActionPacket.START_GLIDE));
    }

    /** Ticks TAKEOFF has been held, capped at TAKEOFF_MAX_CHARGE_DISPLAY. */
    public static int takeoffChargeTicks = 0;

    /** Cap on the takeoff charge. */
    public static final int TAKEOFF_MAX_CHARGE_DISPLAY = 30;

    /**
     * Declared after its use; the field order does not matter for static state here.
     */
    private static boolean wasTakeoffDown = false;
}
