/*
 * Server-side handlers that read shared state through CloudHouseData.get and pass portal closing
 * and void rescue on to CloudHouseManager. The three protection handlers share mayModify, which
 * gives every cloud position to the plot whose centre is nearest, however far away it lies. The
 * sleep handlers follow the overworld's night instead of the cloud level's own time, and only
 * while CLOUD_SLEEP_SKIPS_NIGHT is set.
 */
package com.renrodex.cloud;

import com.renrodex.config.RankedConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.CanContinueSleepingEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Cloud-dimension plumbing, server side:
 * <ul>
 *   <li>expire temporary portals,</li>
 *   <li>void rescue back onto the nearest island,</li>
 *   <li>build protection outside a player's own or trusted plot,</li>
 *   <li>sleep following the overworld's night.</li>
 * </ul>
 * Creative operators bypass protection.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class CloudHouseEvents {

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server.getTickCount() % 20 != 0) return; // once a second
        // Expiry is compared against the overworld's game time, not the cloud level's.
        long now = server.overworld().getGameTime();
        // expired returns a fresh list, so closePortal can change the portal map during this loop.
        for (CloudHouseData.TempPortal portal : CloudHouseData.get(server).expired(now))
            CloudHouseManager.closePortal(server, portal.owner());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Uses the player's own tick counter, so each player is checked every tenth of their ticks
        // rather than all on one server tick.
        if (p.tickCount % 10 != 0) return; // no need for 20 Hz
        if (!CloudDimension.isCloud(p.level())) return;
        if (p.isSpectator()) return;
        CloudHouseData data = CloudHouseData.get(p.server);
        // The nearest island by horizontal distance, which may be another player's.
        CloudHouseData.Plot plot = data.nearestPlot(p.getX(), p.getZ());
        if (plot == null) return; // no island generated yet, nothing to catch
        // Example: groundY 100 and a rescue depth of 32 give a floor of 68, so falling below y 68
        // triggers the rescue.
        double floor = plot.groundY() - RankedConfig.CLOUD_VOID_RESCUE_DEPTH.get();
        if (p.getY() < floor) CloudHouseManager.rescue(p, plot);
    }

    /** May {@code player} modify the cloud at {@code pos}? */
    private static boolean mayModify(Player player, Level level, BlockPos pos) {
        // Other dimensions are never restricted.
        if (!CloudDimension.isCloud(level)) return true;
        // Needs both creative mode and gamemaster permission; either alone is not enough.
        if (player.isCreative()
                && player instanceof ServerPlayer sp
                && sp.hasPermissions(Commands.LEVEL_GAMEMASTERS)) return true;
        MinecraftServer server = level.getServer();
        // Client-side levels have no server and are let through.
        if (server == null) return true;
        CloudHouseData data = CloudHouseData.get(server);
        CloudHouseData.Plot plot = data.nearestPlot(pos.getX(), pos.getZ());
        // With no plots at all, anyone may build anywhere in the cloud.
        return plot == null
                || plot.owner().equals(player.getUUID())
                || data.isTrusted(plot.owner(), player.getUUID());
    }

    private static void refuse(Player player) {
        player.displayClientMessage(Component.literal(
                "This is someone else's house. Look, but do not touch."
        ).withStyle(ChatFormatting.GRAY), true);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // The event's level is only a LevelAccessor, so non-Level worlds and the client side are
        // skipped.
        if (!(event.getLevel() instanceof Level level) || level.isClientSide()) return;
        if (!mayModify(event.getPlayer(), level, event.getPos())) {
            event.setCanceled(true);
            refuse(event.getPlayer());
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof Level level) || level.isClientSide()) return;
        // Only players are restricted; other entities placing blocks are let through.
        if (!(event.getEntity() instanceof Player player)) return;
        if (!mayModify(player, level, event.getPos())) {
            event.setCanceled(true);
            refuse(player);
        }
    }

    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.isClientSide()) return;
        if (!mayModify(event.getEntity(), level, event.getPos())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL); // no item side effects
            refuse(event.getEntity());
        }
    }

    /** Sleeping through the cloud night advances the overworld clock. */
    @SubscribeEvent
    public static void onSleepFinished(SleepFinishedTimeEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!CloudDimension.isCloud(level)) return;
        if (!RankedConfig.CLOUD_SLEEP_SKIPS_NIGHT.get()) return;
        // The sleeping level computes the new time, and this copies it onto the overworld clock.
        level.getServer().overworld().setDayTime(event.getNewTime());
    }

    /** Cloud beds follow the overworld's day/night cycle. */
    @SubscribeEvent
    public static void onCanSleep(CanPlayerSleepEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!CloudDimension.isCloud(player.level())) return;
        if (!RankedConfig.CLOUD_SLEEP_SKIPS_NIGHT.get()) return;
        // Only the overworld's night matters here; the cloud level's own clock is ignored.
        boolean night = player.server.overworld().isNight();
        Player.BedSleepingProblem problem = event.getProblem();
        // Example: cloud day but overworld night gives NOT_POSSIBLE_NOW, which is cleared so the
        // player can sleep; any other problem, such as nearby monsters, is left in place.
        if (night) {
            // Overworld night: allow sleep even if the cloud's own time says no.
            if (problem == Player.BedSleepingProblem.NOT_POSSIBLE_NOW) event.setProblem(null);
        } else if (problem == null) {
            // Overworld day: set the respawn point but refuse the sleep.
            player.setRespawnPosition(player.level().dimension(), event.getPos(),
                    player.getYRot(), false, true);
            // Reached only when the vanilla checks passed (problem null) during overworld day, so
            // the bed still sets the respawn point before the sleep is refused.
            event.setProblem(Player.BedSleepingProblem.NOT_POSSIBLE_NOW);
        }
    }

    /** Already-sleeping players stay abed while the overworld night lasts. */
    @SubscribeEvent
    public static void onContinueSleeping(CanContinueSleepingEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!CloudDimension.isCloud(player.level())) return;
        if (!RankedConfig.CLOUD_SLEEP_SKIPS_NIGHT.get()) return;
        // Turns false as soon as the overworld reaches day, which wakes players still in cloud
        // beds.
        event.setContinueSleeping(player.server.overworld().isNight());
    }
}
