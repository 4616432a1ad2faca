// Stand-in for Minecraft 1.21.1's Minecraft: the client singleton, without a window. Screens are laid out at 427x240;
// key presses come from the stand-in input methods; the HUD and screens draw into GuiGraphics frames that keep the calls.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** Stand-in: the fixed GUI size screens are laid out at. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Options options;
    public final Font font = new Font();
    public final GameRenderer gameRenderer;
    public final ParticleEngine particleEngine = new ParticleEngine(null);
    public MultiPlayerGameMode gameMode;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private EntityModelSet entityModels = new EntityModelSet(java.util.Map.of());

    /** Stand-in: the HUD layers in draw order (filled by ClientHooks.initClient from RegisterGuiLayersEvent). */
    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) { }
    public final List<NamedLayer> guiLayers = new ArrayList<>();
    /** Stand-in: when set, each tick copies the server player's state to the local player (the sync packets). */
    public boolean mirrorServerPlayer = true;
    private final Set<Integer> heldKeys = new HashSet<>();
    private boolean lastShift;

    private Minecraft() {
        instance = this;
        this.options = new Options(this, new File("."));
        this.gameRenderer = new GameRenderer(this);
        this.gameMode = new MultiPlayerGameMode(this);
    }

    public static Minecraft getInstance() {
        // Builds the client on first call, unlike Minecraft, whose getInstance only returns the
        // one made at startup.
        if (instance == null) new Minecraft();
        return instance;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    /** Stand-in: set by ClientHooks with the baked layer definitions. */
    public void setEntityModels(EntityModelSet models) {
        this.entityModels = models;
    }

    public boolean isPaused() {
        // Any pausing screen pauses here, unlike Minecraft, which pauses only an unpublished
        // singleplayer game.
        return screen != null && screen.isPauseScreen();
    }

    public void execute(Runnable task) {
        // Runs at once on any thread, unlike Minecraft, which queues tasks from other threads for
        // its own.
        task.run();
    }

    /** Closes the old screen (removed()) and lays out the new one; null closes. Opening releases all keys. */
    public void setScreen(Screen guiScreen) {
        Screen old = this.screen;
        if (old != null && guiScreen != old) old.removed();
        // Null just closes here, even with no level or a dead player, where Minecraft opens the
        // title or death screen.
        this.screen = guiScreen;
        if (guiScreen != null) {
            guiScreen.added();
            KeyMapping.releaseAll();
            guiScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** One client tick: ClientTickEvent.Pre, screen tick, key handling, level and particles, ClientTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (mirrorServerPlayer) mirrorServerPlayer();
        if (screen instanceof AbstractContainerScreen<?> && gameMode != null) gameMode.syncOpenMenu();
        if (screen != null) screen.tick();
        if (screen == null) handleKeybinds();
        if (level != null && player != null) {
            player.input.tick(player.isShiftKeyDown(), 0.3F);
            boolean shift = player.input.shiftKeyDown;
            ServerPlayer sp = gameMode != null ? gameMode.serverPlayer() : null;
            if (shift != lastShift && sp != null) sp.setShiftKeyDown(shift); // the PRESS/RELEASE_SHIFT_KEY packet
            lastShift = shift;
        }
        if (level != null) {
            if (!isPaused()) {
                gameRenderer.tick();
                level.tickTime();
                if (player != null) player.getCooldowns().tick();
                ServerPlayer sp = gameMode != null ? gameMode.serverPlayer() : null;
                if (sp != null && sp.level().dimension() == level.dimension()) level.setGameTime(sp.level().getGameTime());
                particleEngine.tick();
            }
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) options.setCameraType(options.getCameraType().cycle());
        // Only perspective and hotbar keys act here, unlike Minecraft, which also handles
        // inventory, drop, chat and the rest.
        for (int i = 0; i < 9; i++) {
            while (options.keyHotbarSlots[i].consumeClick()) if (player != null) player.getInventory().selected = i;
        }
        if (player != null && !(player.input instanceof KeyboardInput)) player.input = new KeyboardInput(options);
    }

    /** Stand-in for the server's entity, ability, attribute, health and inventory packets about the local player. */
    public void mirrorServerPlayer() {
        ServerPlayer sp = gameMode != null ? gameMode.serverPlayer() : null;
        if (sp == null || player == null) return;
        player.setPos(sp.getX(), sp.getY(), sp.getZ());
        player.setDeltaMovement(sp.getDeltaMovement());
        player.setOnGround(sp.onGround());
        player.setYRot(sp.getYRot());
        player.setXRot(sp.getXRot());
        player.yBodyRot = sp.yBodyRot;
        player.tickCount = sp.tickCount;
        player.fallDistance = sp.fallDistance;
        if (sp.isFallFlying() != player.isFallFlying()) {
            if (sp.isFallFlying()) player.startFallFlying(); else player.stopFallFlying();
        }
        player.getAbilities().flying = sp.getAbilities().flying;
        player.getAbilities().mayfly = sp.getAbilities().mayfly;
        player.getAbilities().instabuild = sp.getAbilities().instabuild;
        player.getAbilities().invulnerable = sp.getAbilities().invulnerable;
        player.setInvisible(sp.isInvisible());
        player.getAttributes().assignAllValues(sp.getAttributes()); // base values and modifiers, before health clamps to max
        player.setHealth(sp.getHealth());
        player.getFoodData().setFoodLevel(sp.getFoodData().getFoodLevel());
        player.getFoodData().setSaturation(sp.getFoodData().getSaturationLevel());
        player.getFoodData().setExhaustion(sp.getFoodData().getExhaustionLevel());
        sp.inventoryMenu.broadcastChanges(); // the slots the server changed
        player.getInventory().selected = sp.getInventory().selected;
    }

    // ---- stand-in input ----

    /** Stand-in: whether the key with this GLFW code is held. */
    public boolean isKeyHeld(int keyCode) {
        return heldKeys.contains(keyCode);
    }

    /** Stand-in: a key goes down. An open screen takes it; otherwise the mappings on that key are clicked and held. */
    public void pressKey(int keyCode) {
        heldKeys.add(keyCode);
        if (screen != null) {
            screen.keyPressed(keyCode, 0, 0);
            return;
        }
        var key = com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        KeyMapping.set(key, true);
        KeyMapping.click(key);
    }

    /** Stand-in: a key comes up. */
    public void releaseKey(int keyCode) {
        heldKeys.remove(keyCode);
        if (screen != null) screen.keyReleased(keyCode, 0, 0);
        KeyMapping.set(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(keyCode), false);
    }

    /** Stand-in: press and release a key. */
    public void tapKey(int keyCode) {
        pressKey(keyCode);
        releaseKey(keyCode);
    }

    // ---- stand-in drawing ----

    /** Stand-in: draws the HUD layers into a new frame and returns it. */
    public GuiGraphics renderGui() {
        GuiGraphics graphics = new GuiGraphics(this, GUI_WIDTH, GUI_HEIGHT);
        // Layers always get DeltaTracker.ONE, not the frame's timing as in Minecraft.
        for (NamedLayer layer : new ArrayList<>(guiLayers)) layer.layer().render(graphics, DeltaTracker.ONE);
        return graphics;
    }

    /** Stand-in: draws the open screen (if any) with the mouse at x,y into a new frame and returns it. */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(this, GUI_WIDTH, GUI_HEIGHT);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 1.0F);
        return graphics;
    }

}
