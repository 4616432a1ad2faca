// Stand-in for Minecraft 1.21.1's Level: block states by position, entities, time, sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps blocks, entities, sounds and level events in plain in-memory maps and lists, with no
 * chunks, ticking or network, unlike the game's level.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected Map<Long, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private DamageSources damageSources;
    protected long dayTime;
    /** Stand-in: flat ground (dirt under grass, top at this y) for unset positions; null = all air. */
    protected Integer flatGroundTop;
    /** Stand-in: every sound played, for tests. */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    /** Stand-in: every level event sent, for tests. */
    public final List<SentLevelEvent> levelEvents = new ArrayList<>();

    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public record SentLevelEvent(@Nullable Player player, int type, BlockPos pos, int data) {}

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() { return dimension; }

    @Override
    public boolean isClientSide() { return isClientSide; }

    @Override
    @Nullable
    public MinecraftServer getServer() { return null; }

    public RegistryAccess registryAccess() {
        return RegistryAccess.standIn();
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    @Override
    public RandomSource getRandom() { return random; }

    // ---- blocks ----

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // The game answers with void air outside the build height; this gives plain air.
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        BlockState state = blocks.get(key(pos.getX(), pos.getY(), pos.getZ()));
        if (state != null) return state;
        return generatedState(pos.getY());
    }

    private BlockState generatedState(int y) {
        if (flatGroundTop == null || y > flatGroundTop || y < getMinBuildHeight()) return Blocks.AIR.defaultBlockState();
        return (y == flatGroundTop ? Blocks.GRASS_BLOCK : Blocks.DIRT).defaultBlockState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        blocks.put(key(pos.getX(), pos.getY(), pos.getZ()), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Sets air; drops are not rolled here (no loot tables run on plain destruction). */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // The game sends the broken state's id as the event data; this always sends 0.
        levelEvent(null, 2001, pos, 0);
        // The game leaves the fluid of a waterlogged block behind; this always sets air.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY()) && pos.getX() >= -30000000 && pos.getZ() >= -30000000
                && pos.getX() < 30000000 && pos.getZ() < 30000000;
    }

    /** True when no block with a collision shape overlaps the box (entities never block here). */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.ceil(box.maxX) - 1;
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.ceil(box.maxY) - 1;
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.ceil(box.maxZ) - 1;
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return false;
                }
        return true;
    }

    public boolean noCollision(AABB box) {
        return noCollision(null, box);
    }

    // ---- heights and spawn ----

    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return getMinBuildHeight();
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    public BlockPos getSharedSpawnPos() {
        // The game reads the spawn from saved level data; here it is fixed at x and z of 0, just
        // above the flat ground or at y 64.
        return new BlockPos(0, flatGroundTop == null ? 64 : flatGroundTop + 1, 0);
    }

    // ---- time ----

    public long getGameTime() { return gameTime; }

    @Override
    public long getDayTime() { return dayTime; }

    public void setDayTime(long time) { this.dayTime = time; }

    /** Stand-in: true where time of day has no meaning (the Nether and the End). */
    protected boolean hasFixedTime() {
        return dimension == NETHER || dimension == END;
    }

    /** Sun angle fraction for the day time, 0 at noon-ish start as in the game. */
    public float getTimeOfDay(float partialTick) {
        double d = (getDayTime() / 24000.0 - 0.25) % 1.0;
        if (d < 0) d += 1.0;
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }

    /** Sky darkness 0..11 for clear weather, as the game computes it from the sun angle. */
    public int getSkyDarken() {
        // The game updates sky darkness once per tick into a field and folds in rain and thunder;
        // here it is worked out on each call.
        double c = Math.cos(getTimeOfDay(1.0F) * (Math.PI * 2));
        double f = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, c));
        return (int) ((1.0 - f) * 11.0);
    }

    public boolean isDay() { return !hasFixedTime() && getSkyDarken() < 4; }

    public boolean isNight() { return !hasFixedTime() && !isDay(); }

    // ---- entities ----

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels. */
    public boolean addFreshEntity(Entity entity) {
        // An entity already in the list is refused; the game also refuses a different entity whose
        // UUID is already in the level.
        if (entities.contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** Stand-in: takes the entity out of this level's list. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Stand-in: a copy of every entity (removed ones dropped). */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, e -> !e.isSpectator());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> !e.isSpectator());
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player best = null;
        double bestSq = -1;
        for (Player p : players()) {
            if (p.isSpectator() || (creativePlayers && p.isCreative()) || !p.isAlive()) continue;
            double sq = p.distanceToSqr(x, y, z);
            if ((distance < 0 || sq < distance * distance) && (best == null || sq < bestSq)) {
                best = p;
                bestSq = sq;
            }
        }
        return best;
    }

    @Nullable
    public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
    }

    @Nullable
    public Player getPlayerByUUID(java.util.UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    // ---- sounds and level events ----

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
        playSound(player, pos, sound, source, 1.0F, 1.0F);
    }

    public void playSound(@Nullable Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, pitch);
    }

    public void levelEvent(@Nullable Player player, int type, BlockPos pos, int data) {
        levelEvents.add(new SentLevelEvent(player, type, pos, data));
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }

    @Override
    public void close() {}
}
