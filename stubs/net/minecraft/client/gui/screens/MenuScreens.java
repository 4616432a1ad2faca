// Stand-in for Minecraft 1.21.1's MenuScreens: screen constructors by menu type; opens the screen the server asks for.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuScreens {
    private static final Logger LOGGER = LoggerFactory.getLogger("MenuScreens");
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.put(type, factory) != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    /**
     * Stand-in for the client's handling of the open-screen packet: builds the client menu from the
     * menu type (reading the extra data) and the registered screen, then shows it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openFromServer(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        ScreenConstructor constructor = SCREENS.get(type);
        if (constructor == null) {
            LOGGER.warn("Failed to create screen for menu type: {}", type);
            return;
        }
        Inventory inventory = mc.player.getInventory();
        AbstractContainerMenu menu = data != null ? type.create(containerId, inventory, data) : type.create(containerId, inventory);
        Screen screen = constructor.create(menu, inventory, title);
        mc.player.containerMenu = menu;
        mc.setScreen(screen);
        if (mc.gameMode != null) mc.gameMode.syncOpenMenu();
    }

    /** (Real bound: U extends Screen & MenuAccess<T>; loosened so javac 17 can type the mod's implicit lambda.) */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
