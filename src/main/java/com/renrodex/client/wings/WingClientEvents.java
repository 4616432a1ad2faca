/*
 * Hooks the wings into the client: it registers the wing model's layer definition, attaches a wing
 * layer to each player skin renderer, advances the shared wing state after every client tick, and
 * empties that state on logout.
 */
package com.renrodex.client.wings;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client-bus hooks: model layer, render layer, per-tick state advance, logout cleanup. */
@EventBusSubscriber(modid = "ranked_adventurer", value = Dist.CLIENT)
public final class WingClientEvents {

    private WingClientEvents() {
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The layer must be registered here because each WingLayer bakes WingModel.LAYER in its
        // constructor when the renderers are built.
        event.registerLayerDefinition(WingModel.LAYER, WingModel::createLayer);
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Every player skin renderer gets the wing layer.
        for (PlayerSkin.Model model : event.getSkins()) {
            EntityRenderer<? extends Player> renderer = event.getSkin(model);
            // getSkin is typed as a generic player entity renderer, so skins whose renderer is not
            // a PlayerRenderer are skipped and get no wings.
            if (renderer instanceof PlayerRenderer playerRenderer) {
                playerRenderer.addLayer(new WingLayer(playerRenderer, event.getEntityModels()));
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        WingClientState.tick();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Wing state is keyed by entity id, so clearing it on logout keeps ids from one connection
        // from picking up wings on the next.
        WingClientState.clear();
    }
}
