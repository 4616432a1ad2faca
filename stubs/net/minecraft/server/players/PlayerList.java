// Stand-in for Minecraft 1.21.1's PlayerList: the players on the server; joining, leaving, respawning.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger("PlayerList");
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    /** Stand-in: told about each player made by respawn (the loader rebuilds the client player). */
    public Consumer<ServerPlayer> respawnListener = p -> {};
    /** Stand-in: told about each joining player before PlayerLoggedInEvent (the loader sets up the client). */
    public Consumer<ServerPlayer> joinListener = p -> {};

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public int getPlayerCount() { return players.size(); }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        PlayerAdvancements a = advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements(this, player));
        a.setPlayer(player);
        return a;
    }

    /** Stand-in join: makes the ServerPlayer (at its saved place, else the world spawn), adds it and posts PlayerLoggedInEvent. */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        server.getProfileCache().add(profile);
        CompoundTag saved = server.savedPlayerData().get(profile.getId());
        ServerLevel level = server.overworld();
        if (saved != null) {
            ServerLevel l = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(saved.getString("Dimension"))));
            if (l != null) level = l;
        }
        ServerPlayer player = new ServerPlayer(server, level, profile);
        if (saved != null) {
            player.moveTo(saved.getDouble("X"), saved.getDouble("Y"), saved.getDouble("Z"), saved.getFloat("YRot"), saved.getFloat("XRot"));
            player.deserializeAttachments(server.registryAccess(), saved.getCompound("Attachments"));
            ListTag inventory = saved.getList("Inventory", Tag.TAG_COMPOUND);
            for (int i = 0; i < inventory.size(); i++) player.getInventory().setItem(i, ItemStack.parseOptional(server.registryAccess(), inventory.get(i)));
        } else {
            BlockPos spawn = level.getSharedSpawnPos();
            player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        }
        LOGGER.info("{} joined the game", profile.getName());
        players.add(player);
        level.addNewPlayer(player);
        joinListener.accept(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Leaving: PlayerLoggedOutEvent, the player's data saved, the player taken out of its level. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        LOGGER.info("{} left the game", player.getGameProfile().getName());
    }

    /** Stand-in of the player .dat file: position, dimension, attachments and inventory. */
    public void save(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Dimension", player.level().dimension().location().toString());
        tag.putDouble("X", player.getX());
        tag.putDouble("Y", player.getY());
        tag.putDouble("Z", player.getZ());
        tag.putFloat("YRot", player.getYRot());
        tag.putFloat("XRot", player.getXRot());
        tag.put("Attachments", player.serializeAttachments(server.registryAccess()));
        ListTag inventory = new ListTag();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) inventory.add(player.getInventory().getItem(i).saveOptional(server.registryAccess()));
        tag.put("Inventory", inventory);
        server.savedPlayerData().put(player.getUUID(), tag);
        getPlayerAdvancements(player).save();
    }

    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }

    /** Makes the new player after death (or the End): at the world spawn, restored from the old one. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepInventory, Entity.RemovalReason reason) {
        players.remove(old);
        old.serverLevel().removePlayerImmediately(old, reason);
        // A forced respawn point is used as it is (no bed or anchor check here); otherwise the world spawn.
        ServerLevel forcedLevel = old.getRespawnPosition() != null && old.isRespawnForced() ? server.getLevel(old.getRespawnDimension()) : null;
        // A respawn point that is not forced, such as one set by sleeping in a bed, is ignored
        // here and the player goes to the overworld spawn. The real method tries that bed or
        // anchor first.
        ServerLevel level = forcedLevel != null ? forcedLevel : server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile());
        player.setId(old.getId());
        player.restoreFrom(old, keepInventory);
        old.copyAttachmentsTo(player, !keepInventory);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepInventory));
        BlockPos spawn = forcedLevel != null ? old.getRespawnPosition() : level.getSharedSpawnPos();
        float yRot = forcedLevel != null ? old.getRespawnAngle() : 0.0F;
        // Unlike the real method, nothing here checks that the spot is free of blocks, so the
        // player may be placed inside terrain.
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, yRot, 0.0F);
        level.addRespawnedPlayer(player);
        players.add(player);
        respawnListener.accept(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepInventory));
        return player;
    }

    public ServerPlayer respawn(ServerPlayer old, boolean keepInventory) {
        return respawn(old, keepInventory, Entity.RemovalReason.KILLED);
    }

    public void broadcastSystemMessage(Component message, boolean bypassHiddenChat) {
        LOGGER.info(message.getString());
        server.sendSystemMessage(message);
        for (ServerPlayer p : players) p.sendSystemMessage(message);
    }

    public void removeAll() {
        for (ServerPlayer p : new ArrayList<>(players)) remove(p);
    }
}
