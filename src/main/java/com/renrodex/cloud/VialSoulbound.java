package com.renrodex.cloud;

import com.renrodex.registry.ModItems;

import java.util.Iterator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The Cloud Palace Vial does not drop on death; it is given back on respawn.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class VialSoulbound {

    /**
     * Removes the vial from the death drops and remembers it.
     *
     * HIGHEST priority, and run even when cancelled, so this sees the list
     * before anything else does.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CloudHouseData data = CloudHouseData.get(player.server);
        Iterator<ItemEntity> drops = event.getDrops().iterator();
        while (drops.hasNext()) {
            ItemEntity entity = drops.next();
            ItemStack stack = entity.getItem();
            // A stack copy is stored so it stays independent of the item entity being discarded.
            if (!stack.is(ModItems.CLOUD_PALACE_VIAL.get())) continue;

            data.addPendingVial(player.getUUID(), stack.copy());
            // Only the vial is removed; the other drops are untouched.
            drops.remove();
        }
    }

    /**
     * Gives the vial back when they respawn.
     */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CloudHouseData data = CloudHouseData.get(player.server);
        boolean returned = false;
        // Taking the pending vials clears them, so a second respawn event does not give them back
        // again.
        for (ItemStack stack : data.takePendingVials(player.getUUID())) {
            // Put it back or drop it, but never silently lose it.
            if (!player.getInventory().add(stack)) {
                // The false flag drops the stack at the player's feet without a random throw.
                player.drop(stack, false);
            }
            returned = true;
        }
        if (!returned) return;

        // The message goes to chat, not the action bar, so it is not missed during the respawn
        // screen change.
        player.displayClientMessage(Component.literal(
                "Your Cloud Palace Vial finds its way back to you.")
                .withStyle(ChatFormatting.LIGHT_PURPLE), false);
    }
}
