// Stand-in for Minecraft 1.21.1's ServerLevel: a level of the stand-in server; ticks its entities,
// keeps its saved data and structures. Non-overworld levels share the overworld's clock, as in the game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.CanContinueSleepingEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    /** Stand-in: every particle burst sent, for tests. */
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {}

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.savedDataFor(dimension), server.registryAccess());
        this.blocks = server.savedBlocksFor(dimension);
        // The overworld is a flat world (grass on dirt); other levels are empty.
        if (dimension == OVERWORLD) flatGroundTop = -61;
        long[] time = server.savedTime();
        if (dimension == OVERWORLD) { gameTime = time[0]; dayTime = time[1]; }
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public RegistryAccess registryAccess() { return server.registryAccess(); }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public StructureManager structureManager() { return structureManager; }

    private boolean isPrimary() { return dimension() == OVERWORLD || server.overworld() == null; }

    @Override
    public long getGameTime() { return isPrimary() ? gameTime : server.overworld().getGameTime(); }

    @Override
    public long getDayTime() { return isPrimary() ? dayTime : server.overworld().getDayTime(); }

    /** Only the overworld's time can be set; other levels follow it (as the game's derived levels). */
    @Override
    public void setDayTime(long time) { if (isPrimary()) dayTime = time; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> predicate) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (predicate.test(p)) out.add(p);
        return out;
    }

    // ---- entities joining and leaving ----

    public void addNewPlayer(ServerPlayer player) { addPlayer(player); }

    public void addRespawnedPlayer(ServerPlayer player) { addPlayer(player); }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        startTracking(entity);
        return true;
    }

    public void addDuringTeleport(Entity entity) {
        if (entity instanceof ServerPlayer p) addPlayer(p);
        else addFreshEntity(entity);
    }

    private void addPlayer(ServerPlayer player) {
        if (entities.contains(player)) return;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this)).isCanceled()) return;
        entities.add(player);
        startTracking(player);
    }

    /** Every player of the level sees every entity of it (no view distance here): StartTracking both ways. */
    private void startTracking(Entity entity) {
        for (ServerPlayer p : players()) {
            if (p != entity) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, entity));
        }
        if (entity instanceof ServerPlayer player) {
            for (Entity e : getAllEntities()) {
                if (e != player) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
            }
        }
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        removeEntity(player);
    }

    @Override
    public void removeEntity(Entity entity) {
        if (!entities.remove(entity)) return;
        for (ServerPlayer p : players()) NeoForge.EVENT_BUS.post(new PlayerEvent.StopTracking(p, entity));
    }

    // ---- ticking ----

    /** One tick: the clock (overworld), then every entity (players too) with the tick events. */
    public void tick(BooleanSupplier hasTimeLeft) {
        List<ServerPlayer> players = getPlayers(p -> !p.isSpectator());
        // Here every non-spectator must sleep long enough. The game instead checks the
        // playersSleepingPercentage and doDaylightCycle rules, and it also clears rain.
        if (!players.isEmpty() && players.stream().allMatch(Player::isSleepingLongEnough)) {
            // Everyone slept: the day jumps to the next morning (SleepFinishedTimeEvent may move it), all wake.
            long next = getDayTime() + 24000L;
            SleepFinishedTimeEvent event = new SleepFinishedTimeEvent(this, next - next % 24000L, getDayTime());
            NeoForge.EVENT_BUS.post(event);
            setDayTime(event.getNewTime());
            for (ServerPlayer p : players) if (p.isSleeping()) p.stopSleepInBed(false, false);
        }
        if (isPrimary()) tickTime();
        for (Entity entity : getAllEntities()) {
            // Passengers are skipped here and are never ticked, unlike the game, which ticks them
            // through their vehicle.
            if (entity.isRemoved() || entity.isPassenger()) continue;
            tickNonPassenger(entity);
        }
        entities.removeIf(Entity::isRemoved);
    }

    protected void tickTime() {
        gameTime++;
        // Day time always advances here, unlike the game, which holds it while doDaylightCycle is
        // false.
        dayTime++;
    }

    private void tickNonPassenger(Entity entity) {
        entity.setOldPosAndRot();
        if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) return;
        if (entity instanceof Player player) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            // As the player's tick does: a sleeper whose sleep may not go on (by day, unless a listener allows it) wakes.
            if (player.isSleeping() && !NeoForge.EVENT_BUS.post(new CanContinueSleepingEvent(player,
                    isDay() ? Player.BedSleepingProblem.NOT_POSSIBLE_NOW : null)).mayContinueSleeping()) {
                player.stopSleepInBed(false, true);
            }
            entity.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        } else {
            entity.tick();
        }
        if (!entity.isRemoved() && entity.level() == this) checkInsideBlocks(entity);
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
    }

    /** Tells each block the entity's box overlaps that the entity is inside it (portals and the like). */
    private void checkInsideBlocks(Entity entity) {
        AABB box = entity.getBoundingBox().deflate(1.0E-7);
        int x0 = Mth.floor(box.minX), x1 = Mth.floor(box.maxX);
        int y0 = Mth.floor(box.minY), y1 = Mth.floor(box.maxY);
        int z0 = Mth.floor(box.minZ), z1 = Mth.floor(box.maxZ);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (!state.isAir()) state.entityInside(this, pos, entity);
                    if (entity.isRemoved() || entity.level() != this) return;
                }
    }

    @Override
    public String toString() { return "ServerLevel[" + dimension().location() + "]"; }
}
