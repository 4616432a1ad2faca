// Stand-in for Minecraft 1.21.1's SkinCustomizationScreen: the skin options list (skin-part toggles left out).
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SkinCustomizationScreen extends OptionsSubScreen {
    public SkinCustomizationScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Skin Customization"));
    }

    @Override
    protected void addOptions() {
    }
}
