/*
 * Registers the /cloudhouse command tree and turns each subcommand into calls on the server-wide
 * CloudHouseData store, CloudHouseManager or CloudHouseBuilder. The trust subcommands read or
 * change the caller's trust list in that store, and tell the affected player when they are online.
 * Enter, leave and closeportal hand off to the manager. Deepen and rebuild look up the caller's
 * plot and the cloud level, then pass the configured island size and depth to the builder. Every
 * handler gets the caller through getPlayerOrException, so only a player can run them, and the int
 * it returns becomes the command's result.
 */
package com.renrodex.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.renrodex.cloud.CloudDimension;
import com.renrodex.cloud.CloudHouseBuilder;
import com.renrodex.cloud.CloudHouseData;
import com.renrodex.cloud.CloudHouseManager;
import com.renrodex.config.RankedConfig;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The Cloud House commands.
 *
 * Entering, leaving, closing the door and rebuilding need operator permission;
 * trust and deepen are open to every player.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class CloudHouseCommands {

    /**
     * Called through the event bus when commands are registered; it only forwards the dispatcher.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only enter, leave, closeportal and rebuild carry a permission-level-2 check; trust,
        // untrust, trusted and deepen have none. Plain enter passes the caller as both player and
        // owner, so it targets the caller's own house.
        dispatcher.register(Commands.literal("cloudhouse")
                // /cloudhouse trust <player>         - let one person build on your island
                // /cloudhouse untrust <player>
                // /cloudhouse trusted                - who is trusted
                .then(Commands.literal("trust")
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .executes(ctx -> trust(ctx.getSource(),
                                        ctx.getSource().getPlayerOrException(),
                                        GameProfileArgument.getGameProfiles(ctx, "player")))))
                .then(Commands.literal("untrust")
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .executes(ctx -> untrust(ctx.getSource(),
                                        ctx.getSource().getPlayerOrException(),
                                        GameProfileArgument.getGameProfiles(ctx, "player")))))
                .then(Commands.literal("trusted")
                        .executes(ctx -> listTrusted(ctx.getSource(), ctx.getSource().getPlayerOrException())))
                // /cloudhouse enter [player]
                .then(Commands.literal("enter")
                        // Operators only, whether entering their own house or someone else's.
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> enter(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("owner", EntityArgument.player())
                                .executes(ctx -> enter(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                        EntityArgument.getPlayer(ctx, "owner")))))
                .then(Commands.literal("leave")
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> leave(ctx.getSource(), ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("closeportal")
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> closePortal(ctx.getSource(), ctx.getSource().getPlayerOrException())))
                // /cloudhouse deepen  - add blocks under the island
                // /cloudhouse rebuild - clear and rebuild the island (admin)
                .then(Commands.literal("deepen")
                        .executes(ctx -> deepen(ctx.getSource(), ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("rebuild").requires(src -> src.hasPermission(2))
                        .executes(ctx -> rebuild(ctx.getSource(), ctx.getSource().getPlayerOrException()))));
    }

    // --- Trust ----------------------------------------------------------------

    private static int trust(CommandSourceStack src, ServerPlayer owner,
                             Collection<GameProfile> targets) {
        // One store per server holds the trust lists for every owner, keyed by owner UUID.
        CloudHouseData data = CloudHouseData.get(owner.server);
        int added = 0;
        for (GameProfile target : targets) {
            // Trusting yourself is refused before the store is touched, and the loop goes on to
            // the next target.
            if (target.getId().equals(owner.getUUID())) {
                src.sendFailure(Component.literal("You can always build on your own island."));
                continue;
            }
            // A false result from the store is treated as "already on the list", so a duplicate
            // only produces a failure message and is not counted.
            if (!data.trust(owner.getUUID(), target.getId())) {
                src.sendFailure(Component.literal(target.getName() + " is already trusted."));
                continue;
            }
            // The command result is the number of newly trusted players. For targets self, an
            // already-trusted player and one new player, it returns 1.
            added++;
            // Passing false sends the message only to the caller and does not broadcast it to
            // operators.
            src.sendSuccess(() -> Component.literal(target.getName()
                    + " can now build on your Cloud House island.").withStyle(ChatFormatting.GREEN), false);
            // Tell them, if they are online.
            ServerPlayer online = owner.server.getPlayerList().getPlayer(target.getId());
            // getPlayer gives null for anyone offline, so offline targets are trusted without
            // being told.
            if (online != null) {
                online.sendSystemMessage(Component.literal(owner.getGameProfile().getName()
                        + " has trusted you to build on their Cloud House island.")
                        .withStyle(ChatFormatting.AQUA));
            }
        }
        return added;
    }

    /**
     * Mirrors trust, except that there is no self check and the result counts the entries actually
     * removed.
     */
    private static int untrust(CommandSourceStack src, ServerPlayer owner,
                               Collection<GameProfile> targets) {
        CloudHouseData data = CloudHouseData.get(owner.server);
        int removed = 0;
        for (GameProfile target : targets) {
            // A false result means the target was not on the owner's list.
            if (!data.untrust(owner.getUUID(), target.getId())) {
                src.sendFailure(Component.literal(target.getName() + " was not trusted."));
                continue;
            }
            removed++;
            src.sendSuccess(() -> Component.literal(target.getName()
                    + " can no longer build on your Cloud House island.").withStyle(ChatFormatting.YELLOW), false);
            ServerPlayer online = owner.server.getPlayerList().getPlayer(target.getId());
            if (online != null) {
                online.sendSystemMessage(Component.literal(owner.getGameProfile().getName()
                        + " has removed your access to their Cloud House island.")
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        return removed;
    }

    private static int listTrusted(CommandSourceStack src, ServerPlayer owner) {
        // Reads the UUIDs the caller has trusted; the names are resolved separately by nameOf.
        List<UUID> trusted = CloudHouseData.get(owner.server)
                .trustedBy(owner.getUUID());
        if (trusted.isEmpty()) {
            src.sendSuccess(() -> Component.literal(
                    "Nobody else can build on your island. Use /cloudhouse trust <player> to add someone."), false);
            // An empty list returns 0, so the command reports no result.
            return 0;
        }

        StringBuilder names = new StringBuilder();
        for (UUID id : trusted) {
            // Adds a separator before every name except the first, giving "A, B, C".
            if (names.length() > 0) names.append(", ");
            names.append(nameOf(owner.server, id));
        }
        src.sendSuccess(() -> Component.literal("Trusted on your island: " + names), false);
        // Returns how many entries are listed, counting any shown only as raw ids.
        return trusted.size();
    }

    /** Try to get a name for someone - online first, then the server's profile cache - else their id. */
    private static String nameOf(MinecraftServer server, UUID id) {
        // An online player gives the current name directly.
        ServerPlayer online = server.getPlayerList().getPlayer(id);
        if (online != null) return online.getGameProfile().getName();
        // The profile cache may be null, so it is checked before the lookup.
        GameProfileCache cache = server.getProfileCache();
        if (cache != null) {
            Optional<GameProfile> profile = cache.get(id);
            if (profile.isPresent()) return profile.get().getName();
        }
        // When neither source knows the player, the UUID string stands in for the name.
        return id.toString();
    }

    private static int enter(CommandSourceStack src, ServerPlayer player,
                             ServerPlayer owner) {
        // Only the owner's UUID reaches the manager. The owner argument only resolves players that
        // are currently online, so another player's house can be entered only while that player is
        // online.
        return CloudHouseManager.enter(player, owner.getUUID()) ? 1 : 0;
    }

    private static int leave(CommandSourceStack src, ServerPlayer player) {
        // Checking the dimension here gives a clear message instead of asking the manager to move
        // someone who is not in a Cloud House.
        if (!CloudDimension.isCloud(player.level())) {
            src.sendFailure(Component.literal("You are not in a Cloud House."));
            return 0;
        }
        return CloudHouseManager.leave(player) ? 1 : 0;
    }

    /**
     * Close the player's open door. Fails if no door is open.
     */
    private static int closePortal(CommandSourceStack src, ServerPlayer player) {
        // A null door from the store means nothing is open; the check runs first so the caller
        // gets a failure and a 0 result.
        if (CloudHouseData.get(player.server).portalOf(player.getUUID()) == null) {
            src.sendFailure(Component.literal("You have no door open."));
            return 0;
        }
        CloudHouseManager.closePortal(player.server, player.getUUID());
        // Passing true also broadcasts the message to operators.
        src.sendSuccess(() -> Component.literal("Closed your door."), true);
        return 1;
    }

    /**
     * Extend the island downwards to the configured depth. Reports when nothing
     * had to be added.
     */
    private static int deepen(CommandSourceStack src, ServerPlayer player) {
        CloudHouseData data = CloudHouseData.get(player.server);
        // Deepening needs an existing plot record for the caller; no island is created here.
        CloudHouseData.Plot plot = data.plotOf(player.getUUID());
        if (plot == null) {
            src.sendFailure(Component.literal("You have no Cloud House yet. Use /cloudhouse enter."));
            return 0;
        }

        // getLevel returns null while the Cloud House dimension is not loaded, so the builder is
        // never handed a missing level.
        ServerLevel cloud = player.server.getLevel(CloudDimension.KEY);
        if (cloud == null) {
            src.sendFailure(Component.literal("The Cloud House dimension is not loaded."));
            return 0;
        }

        int wantedDepth = RankedConfig.CLOUD_ISLAND_DEPTH.get();
        // At a depth of 1 or less there are no layers under the top surface to fill, so the
        // builder is skipped.
        if (wantedDepth <= 1) {
            src.sendFailure(Component.literal("Islands are set to one block thick, so there is nothing to add."
                    + " (islandDepth in the config)"));
            return 0;
        }

        // filled is the number of dirt blocks the builder placed; 0 means the island already
        // reached wantedDepth.
        int filled = CloudHouseBuilder.deepen(
                cloud, plot, RankedConfig.CLOUD_ISLAND_SIZE.get(), wantedDepth);

        // Chooses the message from filled. A depth of 4 with 0 placed reports "already 4 blocks
        // thick".
        src.sendSuccess(() -> filled == 0
                ? Component.literal("Your island is already " + wantedDepth + " blocks thick.")
                : Component.literal("Added " + filled + " dirt under your island."
                        + " It is now " + wantedDepth + " blocks thick."), false);
        // Returns 1 once the builder has run, even when it placed nothing.
        return 1;
    }

    /**
     * Clear the island and build it again. Anything built on it is lost.
     */
    private static int rebuild(CommandSourceStack src, ServerPlayer player) {
        CloudHouseData data = CloudHouseData.get(player.server);
        CloudHouseData.Plot plot = data.plotOf(player.getUUID());
        if (plot == null) {
            src.sendFailure(Component.literal("You have no Cloud House yet. Use /cloudhouse enter."));
            return 0;
        }

        ServerLevel cloud = player.server.getLevel(CloudDimension.KEY);
        if (cloud == null) {
            src.sendFailure(Component.literal("The Cloud House dimension is not loaded."));
            return 0;
        }

        // Uses the size and depth in the config at the time of the call, so a changed config
        // changes the island's shape. There is no confirmation step before the island is cleared.
        CloudHouseBuilder.clearAndBuild(cloud, plot,
                RankedConfig.CLOUD_ISLAND_SIZE.get(),
                RankedConfig.CLOUD_ISLAND_DEPTH.get());

        // Broadcast to operators as well, because this destroys whatever was built on the island.
        src.sendSuccess(() -> Component.literal("Rebuilt your Cloud House. Anything you built on the island is gone."), true);
        return 1;
    }
}
