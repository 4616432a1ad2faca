// Stand-in for Minecraft 1.21.1's Enchantments: keys of the vanilla enchantments the mod looks up (a data-driven registry).
package net.minecraft.world.item.enchantment;

import java.util.function.BiConsumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    /** Stand-in bootstrap: hands each vanilla key and its enchantment to the registering code. */
    public static void bootstrap(BiConsumer<ResourceKey<Enchantment>, Enchantment> register) {
        register.accept(LOOTING, make("looting", 3));
        register.accept(FORTUNE, make("fortune", 3));
    }

    private static Enchantment make(String name, int maxLevel) {
        return new Enchantment(Component.translatable("enchantment.minecraft." + name), maxLevel);
    }
}
