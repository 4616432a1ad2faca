package com.renrodex;

import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeEach;

/** Base of the tests: the mod loaded by the stand-in loader, with "Dev" joined and reset before each test. */
public abstract class GameTest {
    /**
     * Static, so the game starts once and every test class shares the same server, client and
     * player.
     */
    protected static final StandInLoader LOADER = StandInLoader.start();

    @BeforeEach
    void resetPlayer() {
        ServerPlayer player = player();
        // The player outlives each test, so inventory, data, health and messages must be wiped
        // here.
        player.getInventory().clearContent();
        player.setData(ModAttachments.PROGRESSION.get(), new PlayerProgressionData());
        player.setHealth(player.getMaxHealth());
        player.receivedMessages.clear();
        // Closing any open screen lets screen checks start from nothing shown.
        Minecraft.getInstance().setScreen(null);
    }

    protected static ServerPlayer player() {
        return LOADER.player;
    }

    protected static PlayerProgressionData progression() {
        return player().getData(ModAttachments.PROGRESSION.get());
    }

    /** Puts the item in the main hand and returns that stack. */
    protected static ItemStack hold(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        // The returned stack is the one in hand, so later count or charge changes show through it.
        player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Everything the player has been told since the last reset, as plain text. */
    protected static List<String> messages() {
        return player().receivedMessages.stream().map(Component::getString).toList();
    }

    protected static String lastMessage() {
        List<String> all = messages();
        // "" when nothing was said, so a check fails by mismatch rather than by index error.
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }
}
