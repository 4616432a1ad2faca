// Stand-in for Minecraft 1.21.1's CreativeModeTabs: (re)builds every registered tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;

public class CreativeModeTabs {

}
