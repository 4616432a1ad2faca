/*
 * Registers the mod's items and one creative tab through two deferred registers: one skill stone
 * per StoneType, five edible rank coins, a guide book, a reset stone and two vials. Static
 * initializers run in text order when the class loads, so STONES and RANK_COINS are filled before
 * the tab's display lambda can read them. Holders resolve only after registration, which is why
 * every .get() call sits inside a supplier or lambda.
 */
package com.renrodex.registry;

import com.renrodex.item.CloudHouseVialItem;
import com.renrodex.item.CloudPalaceVialItem;
import com.renrodex.item.GuideBookItem;
import com.renrodex.item.RankCoinItem;
import com.renrodex.item.RankResetItem;
import com.renrodex.item.SkillStoneItem;
import com.renrodex.item.StoneType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("ranked_adventurer");

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ranked_adventurer");

    /**
     * Keyed by StoneType, each stone is registered under the name its type supplies and stacks to
     * 16.
     */
    public static final Map<StoneType, DeferredHolder<Item, Item>> STONES = new EnumMap<>(StoneType.class);
    static {
        for (StoneType type : StoneType.values()) {
            STONES.put(type, ITEMS.register(type.itemName(),
                    () -> new SkillStoneItem(new Item.Properties().stacksTo(16), type)));
        }
    }

    /** Coins are edible; nutrition per coin rank. */
    private static final int[] COIN_NUTRITION = {5, 6, 7, 8, 20};
    /**
     * Keys run from 1 to 5, one per coin rank. Any other key returns null.
     */
    public static final Map<Integer, DeferredHolder<Item, Item>> RANK_COINS = new HashMap<>();
    static {
        // Rank r reads COIN_NUTRITION at index r-1, so the loop bound must stay in step with that
        // array's length of 5. Rank 5, for example, gives nutrition 20.
        for (int rank = 1; rank <= 5; rank++) {
            // The lambda needs an effectively final copy because rank changes on each pass.
            final int r = rank;
            RANK_COINS.put(r, ITEMS.register("rank_coin_" + r,
                    () -> new RankCoinItem(new Item.Properties().stacksTo(64).food(coinFood(r)), r)));
        }
    }

    /**
     * Rank must be between 1 and 5, or the array lookup throws. Every coin gets the same
     * saturation modifier of 0.2, and alwaysEdible lets it be eaten even when the hunger bar is
     * full.
     */
    private static FoodProperties coinFood(int rank) {
        return new FoodProperties.Builder()
                .nutrition(COIN_NUTRITION[rank - 1])
                .saturationModifier(0.2F)
                .alwaysEdible()
                .build();
    }

    public static final DeferredHolder<Item, Item> GUIDE_BOOK =
            ITEMS.register("adventurers_guide", () -> new GuideBookItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> RANK_RESET =
            ITEMS.register("stone_of_renewal", () -> new RankResetItem(
                    new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    /**
     * A stack size of 1 keeps each vial's charge tied to a single item.
     */
    public static final DeferredHolder<Item, Item> CLOUD_HOUSE_VIAL =
            ITEMS.register("cloud_house_vial", () -> new CloudHouseVialItem(
                    new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    /**
     * Fire resistance lets the dropped item survive fire and lava.
     */
    public static final DeferredHolder<Item, Item> CLOUD_PALACE_VIAL =
            ITEMS.register("cloud_palace_vial", () -> new CloudPalaceVialItem(
                    new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)
                            .fireResistant()));

    /**
     * The icon and the item list are both built lazily, so the tab can reference items that are
     * registered in the same class.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> RANKMOD_TAB = TABS.register("ranked_adventurer_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ranked_adventurer"))
                    .icon(() -> new ItemStack(STONES.get(StoneType.FIRE).get()))
                    .displayItems((params, output) -> {
                        // Stones appear in the enum's declaration order.
                        for (StoneType type : StoneType.values()) {
                            output.accept(STONES.get(type).get());
                        }
                        output.accept(RANK_RESET.get());
                        output.accept(GUIDE_BOOK.get());
                        output.accept(CLOUD_HOUSE_VIAL.get());
                        output.accept(CLOUD_PALACE_VIAL.get());
                        // Coins appear last, from rank 1 to rank 5.
                        for (int rank = 1; rank <= 5; rank++) {
                            output.accept(RANK_COINS.get(rank).get());
                        }
                    })
                    .build());

    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
    }
}
