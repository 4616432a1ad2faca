// Stand-in for Minecraft 1.21.1's MinecraftServer: a plain server without threads or files. Its
// levels are the overworld, the Nether, the End and each data/<ns>/dimension/*.json; what it saves
// (and the levels' blocks) goes to a SaveStore that a restarted server can be given.
package net.minecraft.server;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInResources;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");

    /** Stand-in for the world folder: what the server saved, kept in memory across restarts. */
    public static final class SaveStore {
        final Map<ResourceKey<Level>, Map<String, CompoundTag>> levelData = new HashMap<>();
        final Map<ResourceKey<Level>, Map<Long, BlockState>> blocks = new HashMap<>();
        final Map<UUID, String> profiles = new LinkedHashMap<>();
        final Map<UUID, CompoundTag> players = new HashMap<>();
        final Map<UUID, Map<ResourceLocation, List<String>>> advancements = new HashMap<>();
        final long[] time = new long[2];
    }

    private final SaveStore store;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache;
    private final Commands commands = new Commands(Commands.CommandSelection.INTEGRATED);
    private final ServerAdvancementManager advancements;
    private RecipeManager recipeManager;
    private int tickCount;
    private boolean running;
    /** Stand-in: what the console was told. */
    public final List<Component> consoleMessages = new ArrayList<>();

    public MinecraftServer() { this(new SaveStore()); }

    public MinecraftServer(SaveStore store) {
        this.store = store;
        this.profileCache = new GameProfileCache(store.profiles);
        this.playerList = new PlayerList(this);
        this.advancements = new ServerAdvancementManager();
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
        for (ResourceLocation id : StandInResources.list("dimension").keySet()) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            levels.computeIfAbsent(key, k -> new ServerLevel(this, k));
        }
    }

    /** Stand-in: the saved-data tags of a level (its data folder). */
    public Map<String, CompoundTag> savedDataFor(ResourceKey<Level> dimension) {
        return store.levelData.computeIfAbsent(dimension, k -> new HashMap<>());
    }

    /** Stand-in: the placed blocks of a level (its region files), kept as they are set. */
    public Map<Long, BlockState> savedBlocksFor(ResourceKey<Level> dimension) {
        return store.blocks.computeIfAbsent(dimension, k -> new HashMap<>());
    }

    /** Stand-in: saved game time and day time ({game, day}). */
    public long[] savedTime() { return store.time; }

    /** Stand-in: saved advancement criteria of a player (the advancements folder). */
    public Map<ResourceLocation, List<String>> savedAdvancements(UUID player) {
        return store.advancements.computeIfAbsent(player, k -> new HashMap<>());
    }

    /** Stand-in: saved player data by UUID (the playerdata folder). */
    public Map<UUID, CompoundTag> savedPlayerData() { return store.players; }

    /** Stand-in start: data pack read (global loot modifiers, recipes), current server set, commands registered (RegisterCommandsEvent), ServerStartedEvent. */
    public void startServer() {
        loadData();
        ServerLifecycleHooks.setCurrentServer(this);
        running = true;
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), Commands.CommandSelection.INTEGRATED));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** Reads data/neoforge/loot_modifiers/global_loot_modifiers.json (and the files it lists) and data/<ns>/recipe/*.json. */
    private void loadData() {
        try {
            LootModifierManager.clear();
            LootModifierManager.loadFromClasspath(MinecraftServer.class.getClassLoader());
            List<RecipeHolder<?>> recipes = new ArrayList<>();
            for (Map.Entry<ResourceLocation, URL> e : StandInResources.list("recipe").entrySet()) {
                try (Reader r = new InputStreamReader(e.getValue().openStream(), StandardCharsets.UTF_8)) {
                    recipes.add(RecipeManager.fromJson(e.getKey(), JsonParser.parseReader(r).getAsJsonObject(), registryAccess()));
                } catch (IllegalArgumentException ex) { // the game skips a recipe it cannot read
                    LOGGER.error("Parsing error loading recipe {}", e.getKey(), ex);
                }
            }
            getRecipeManager().replaceRecipes(recipes);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the data pack", e);
        }
    }

    public void stopServer() {
        if (!running) return;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.saveAll();
        playerList.removeAll();
        saveAllChunks(true, true, true);
        running = false;
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }

    /** One server tick: ServerTickEvent.Pre, every level (clock, entities, players), ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickCount++;
        for (ServerLevel level : getAllLevels()) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    public void tickServer() { tickServer(() -> true); }

    /** Writes every level's dirty saved data and the clock to the save store. */
    public boolean saveAllChunks(boolean suppressLogs, boolean flush, boolean forced) {
        for (ServerLevel level : getAllLevels()) level.getDataStorage().save();
        store.time[0] = overworld().getGameTime();
        store.time[1] = overworld().getDayTime();
        return true;
    }

    public int getTickCount() { return tickCount; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    public PlayerList getPlayerList() { return playerList; }

    public int getPlayerCount() { return playerList.getPlayerCount(); }

    @Nullable
    public GameProfileCache getProfileCache() { return profileCache; }

    public RegistryAccess.Frozen registryAccess() { return RegistryAccess.standIn(); }

    public RecipeManager getRecipeManager() {
        if (recipeManager == null) recipeManager = new RecipeManager(registryAccess());
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    public Commands getCommands() { return commands; }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, Vec3.atLowerCornerOf(level.getSharedSpawnPos()), level, 4, "Server",
                Component.literal("Server"), this, null);
    }

    // ---- the console as a CommandSource ----

    @Override
    public void sendSystemMessage(Component message) {
        consoleMessages.add(message);
        LOGGER.info(message.getString());
    }

    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return false; }
}
