package com.renrodex.client.wings;

import com.renrodex.config.RankedConfig;

import java.util.List;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Adds the wing toggles to the Skin Customization screen as one extra row in its options list.
 * Each toggle saves its config value immediately.
 */
@EventBusSubscriber(modid = "ranked_adventurer", value = Dist.CLIENT)
public final class WingOptionsButtons {

    private WingOptionsButtons() {}

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Only the vanilla skin-customization screen is changed; every other screen's Init.Post
        // returns at once.
        if (!(event.getScreen() instanceof SkinCustomizationScreen)) return;
        OptionsList list = null;
        // The first OptionsList among the screen's listeners gets the row. If there is none,
        // nothing is added.
        for (GuiEventListener child : event.getListenersList()) {
            if (child instanceof OptionsList found) { list = found; break; }
        }
        if (list == null) return;

        // Sub-option created first so the wings toggle below can enable/disable it.
        CycleButton<Boolean> particles = CycleButton.onOffBuilder(RankedConfig.WING_PARTICLES.get())
                .withTooltip(on -> Tooltip.create(Component.translatable("options.ranked_adventurer.wing_particles.tooltip")))
                .create(0, 0, 150, 20, Component.translatable("options.ranked_adventurer.wing_particles"), (button, value) -> {
                    // The value is saved on every click, so it persists even if the screen is
                    // closed without using Done.
                    RankedConfig.WING_PARTICLES.set(value);
                    RankedConfig.WING_PARTICLES.save();
                });
        // Inactive while wings are hidden.
        particles.active = RankedConfig.SHOW_WINGS.get();

        // Built after particles so this callback can capture that button and flip its active flag.
        CycleButton<Boolean> wings = CycleButton.onOffBuilder(RankedConfig.SHOW_WINGS.get())
                .withTooltip(on -> Tooltip.create(Component.translatable("options.ranked_adventurer.show_wings.tooltip")))
                .create(0, 0, 150, 20, Component.translatable("options.ranked_adventurer.show_wings"), (button, value) -> {
                    RankedConfig.SHOW_WINGS.set(value);
                    RankedConfig.SHOW_WINGS.save();
                    // This keeps the particles button's enabled state in step with the wings
                    // setting without rebuilding the screen.
                    particles.active = value;
                });

        // addSmall places the two toggles as one row: wings on the left, particles on the right.
        list.addSmall(List.of(wings, particles));
    }
}
