// Stand-in for NeoForge 21.1's RegisterGuiLayersEvent: places HUD layers relative to the vanilla ones.
package net.neoforged.neoforge.client.event;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<Minecraft.NamedLayer> layers;

    /** Stand-in constructor: the ordered layer list to place into (starts with the vanilla layers). */
    public RegisterGuiLayersEvent(List<Minecraft.NamedLayer> layers) {
        this.layers = layers;
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).name().equals(id)) return i;
        throw new IllegalArgumentException("Attempted to order against an unregistered layer: " + id);
    }

    private void register(int at, ResourceLocation id, LayeredDraw.Layer layer) {
        for (Minecraft.NamedLayer l : layers) {
            if (l.name().equals(id)) throw new IllegalArgumentException("Layer already registered: " + id);
        }
        layers.add(at, new Minecraft.NamedLayer(id, layer));
    }

    /**
     * Only registerAbove is offered; NeoForge also has registerBelow, registerAboveAll and
     * registerBelowAll.
     */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) { register(indexOf(other) + 1, id, layer); }
}
