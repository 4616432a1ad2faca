/*
 * Checks that once the loader has built the mod, each registry holds exactly the expected entries
 * under the mod's namespace. It also checks that the mod's payloads and its common config are
 * registered and that subscribers on both event buses respond. The first test covers registration.
 * The second reads the creative tab's display items and checks their order. modIds reduces a
 * registry to the sorted paths under the mod's namespace, so each assertion compares against an
 * alphabetical list.
 */
package com.renrodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrodex.config.RankedConfig;
import com.renrodex.registry.ModItems;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

/** J1 and J2: the loader builds the mod and everything it registers is in place. */
class StartTest extends GameTest {

    /**
     * Sorting makes the result independent of registration order. A registry with nothing in the
     * namespace yields an empty list, which fails any non-empty expectation.
     */
    private static List<String> modIds(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(RenroDex.MODID))
                .map(ResourceLocation::getPath).sorted().toList();
    }

    @Test
    void loadFillsEveryRegisterPayloadConfigAndSubscriber() {
        assertEquals(List.of("cloud_frame", "cloud_grass", "cloud_portal"), modIds(BuiltInRegistries.BLOCK));
        // Only the count is pinned here. Fifteen matches the number of names the creative tab test
        // lists below.
        assertEquals(15, modIds(BuiltInRegistries.ITEM).size());
        assertEquals(List.of("ranked_adventurer_tab"), modIds(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(List.of("charge"), modIds(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(List.of("vial_recharge"), modIds(BuiltInRegistries.RECIPE_SERIALIZER));
        assertEquals(List.of("dimensional_storage"), modIds(BuiltInRegistries.MENU));
        assertEquals(List.of("mob_rank", "progression", "storage"), modIds(NeoForgeRegistries.ATTACHMENT_TYPES));
        assertEquals(List.of("skill_stones"), modIds(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS));
        // assertSame checks object identity, so the holder's item must be the very object
        // registered under the path "adventurers_guide".
        assertSame(ModItems.GUIDE_BOOK.get(),
                BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(RenroDex.MODID, "adventurers_guide")));

        // distinct() makes an id that appears more than once in the registered list count only
        // once toward the thirteen.
        assertEquals(13, PayloadRegistrar.registered().stream()
                .filter(id -> id.getNamespace().equals(RenroDex.MODID)).distinct().count());

        // Only the container's first config is read, so the common spec is expected at index 0.
        ModConfig config = LOADER.container.getConfigs().get(0);
        assertEquals(ModConfig.Type.COMMON, config.getType());
        assertSame(RankedConfig.SPEC, config.getSpec());

        // Subscribers on both buses: the client key mappings came from a mod-bus event, and a
        // login on the game bus hands out the guide.
        assertNotNull(KeyMapping.byName("key.ranked_adventurer.open_skills"));
        // Posting the login event straight onto the game bus runs the mod's handler without a real
        // network login.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player()));
        assertTrue(player().getInventory().contains(new ItemStack(ModItems.GUIDE_BOOK.get())));
    }

    @Test
    void creativeTabListsStonesRenewalGuideVialsAndCoinsInOrder() {
        // getDisplayItems keeps the tab's insertion order, and each stack is mapped back to its
        // registry path for comparison.
        List<String> shown = BuiltInRegistries.CREATIVE_MODE_TAB.get(ModItems.RANKMOD_TAB.getId())
                .getDisplayItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList();
        // The list order is part of the check: six stones, renewal, guide, two vials, then coins 1
        // to 5.
        assertEquals(List.of("fire_stone", "ice_stone", "air_stone", "ender_stone", "life_stone", "blood_stone",
                "stone_of_renewal", "adventurers_guide", "cloud_house_vial", "cloud_palace_vial",
                "rank_coin_1", "rank_coin_2", "rank_coin_3", "rank_coin_4", "rank_coin_5"), shown);
    }
}
