// Stand-in for NeoForge 21.1's ClientHooks: the client start-up registrations, posted on the mod bus.
package net.neoforged.neoforge.client;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class ClientHooks {
    /**
     * Stand-in for the client's start-up: posts RegisterKeyMappingsEvent, RegisterGuiLayersEvent,
     * RegisterMenuScreensEvent, EntityRenderersEvent.RegisterLayerDefinitions and AddLayers on the mod bus,
     * and keeps what they register in Minecraft (options.keyMappings, guiLayers, MenuScreens, player renderers).
     */
    public static void initClient(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        modBus.post(new RegisterKeyMappingsEvent(mc.options));

        mc.guiLayers.clear();
        // Vanilla layers are placed by id only, with draw actions that do nothing, so mods can
        // order against them but the vanilla HUD itself is never drawn.
        for (ResourceLocation id : VanillaGuiLayers.ALL) mc.guiLayers.add(new Minecraft.NamedLayer(id, (g, d) -> { }));
        modBus.post(new RegisterGuiLayersEvent(mc.guiLayers));

        modBus.post(new RegisterMenuScreensEvent());

        Map<ModelLayerLocation, Supplier<LayerDefinition>> suppliers = new LinkedHashMap<>();
        // Only the two player model layers are defined before mods add theirs, so the model set
        // holds no other vanilla entity layers.
        suppliers.put(ModelLayers.PLAYER, () -> LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));
        suppliers.put(ModelLayers.PLAYER_SLIM, () -> LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, true), 64, 64));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(suppliers));
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        suppliers.forEach((loc, s) -> roots.put(loc, s.get()));
        mc.setEntityModels(new EntityModelSet(roots));

        EntityRendererProvider.Context context = new EntityRendererProvider.Context(mc.getEntityRenderDispatcher(), mc.getEntityModels());
        Map<PlayerSkin.Model, EntityRenderer<? extends Player>> skins = new LinkedHashMap<>();
        skins.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
        skins.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
        mc.getEntityRenderDispatcher().setSkinMap(skins);
        modBus.post(new EntityRenderersEvent.AddLayers(skins, context));
    }
}
