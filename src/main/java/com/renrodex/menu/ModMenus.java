/*
 * Registers the dimensional_storage menu type, whose client side is built by StorageMenu's
 * buffer-reading constructor.
 */
package com.renrodex.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "ranked_adventurer");

    /**
     * IMenuTypeExtension.create passes the extra data buffer to that constructor. The server must
     * therefore write the storage slot count as a varint when opening the menu, or the client grid
     * size will be wrong.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<StorageMenu>> STORAGE =
            MENUS.register("dimensional_storage", () -> IMenuTypeExtension.create(StorageMenu::new));
}
