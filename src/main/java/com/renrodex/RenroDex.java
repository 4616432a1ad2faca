/*
 * Mod entry point, built once by the loader with the mod event bus and its container. The
 * constructor hands every deferred register to the bus and adds two listeners, one for network
 * payloads and one for creative-tab contents. It then registers the common config spec and logs
 * that loading is done.
 */
package com.renrodex;

import com.renrodex.config.RankedConfig;
import com.renrodex.data.ModAttachments;
import com.renrodex.loot.ModLootModifiers;
import com.renrodex.menu.ModMenus;
import com.renrodex.network.ModNetworking;
import com.renrodex.registry.ModBlocks;
import com.renrodex.registry.ModComponents;
import com.renrodex.registry.ModItems;
import com.renrodex.registry.ModRecipes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(RenroDex.MODID)
public class RenroDex {

    public static final String MODID = "ranked_adventurer";
    public static final Logger LOGGER = LoggerFactory.getLogger("RenroDex");

    public RenroDex(IEventBus modBus, ModContainer container) {
        // Each deferred register only takes effect once it is registered on the mod bus, so this
        // has to happen here, during construction.
        ModAttachments.ATTACHMENTS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModComponents.COMPONENTS.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModItems.TABS.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModLootModifiers.LOOT_MODIFIERS.register(modBus);

        // The listener's event type is inferred from the method reference's parameter.
        modBus.addListener(ModNetworking::register);
        modBus.addListener(ModItems::addToCreativeTab);

        // Common config, registered on the mod container.
        container.registerConfig(ModConfig.Type.COMMON, RankedConfig.SPEC);

        LOGGER.info("RenroDex loaded.");
    }
}
