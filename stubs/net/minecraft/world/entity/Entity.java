// Stand-in for Minecraft 1.21.1's Entity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    public static final int BASE_TICKS_REQUIRED_TO_FREEZE = 140;

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    protected final RandomSource random = RandomSource.create();
    public double xo, yo, zo;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private AABB bb;
    private EntityDimensions dimensions;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean hurtMarked;
    public float fallDistance;
    public int tickCount;
    protected boolean wasTouchingWater;
    private int remainingFireTicks;
    private int ticksFrozen;
    private Component customName;
    private boolean customNameVisible;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean invisible, shiftKeyDown, sprinting, swimming, silent, noGravity, glowing, invulnerable;
    private Pose pose = Pose.STANDING;
    public boolean noPhysics;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = getDimensions(Pose.STANDING);
        setPos(0.0, 0.0, 0.0);
    }

    // ---- identity ----
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getPermissionLevel() { return 0; }
    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        return new net.minecraft.commands.CommandSourceStack(this, position(),
                level instanceof net.minecraft.server.level.ServerLevel sl ? sl : null, getPermissionLevel(),
                getName().getString(), getDisplayName(), getServer(), this);
    }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position and movement ----
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }
    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void setOldPosAndRot() { xo = getX(); yo = getY(); zo = getZ(); yRotO = yRot; xRotO = xRot; }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }
    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    // Stand-in: moves by the vector (no collision). Moving down adds to the fall; landing on a block
    // ends it with causeFallDamage (LivingFallEvent for living entities).
    public void move(MoverType type, Vec3 movement) {
        setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
        if (movement.y > 0) onGround = false;
        if (movement.y >= 0) return;
        fallDistance -= (float) movement.y;
        onGround = !level.getBlockState(BlockPos.containing(getX(), getY() - 0.01, getZ())).isAir();
        if (onGround) {
            causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        }
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public float getXRot() { return xRot; }
    /**
     * Pitch is clamped to -90..90 here; vanilla's setXRot keeps any finite value and leaves
     * clamping to callers such as absMoveTo.
     */
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }
    /**
     * Head yaw is just body yaw in this stub and setYHeadRot drops its value; vanilla's base
     * Entity reports 0 here.
     */
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) {}
    /**
     * partialTick is ignored in both view getters; vanilla interpolates from the previous rotation
     * when it is below 1.
     */
    public float getViewYRot(float partialTick) { return yRot; }
    public float getViewXRot(float partialTick) { return xRot; }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick)); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cy = Mth.cos(yaw), sy = Mth.sin(yaw), cp = Mth.cos(pitch), sp = Mth.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    // ---- size ----
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public void refreshDimensions() {
        dimensions = getDimensions(pose);
        bb = dimensions.makeBoundingBox(getX(), getY(), getZ());
    }
    public final AABB getBoundingBox() { return bb; }
    public final float getEyeHeight() { return dimensions.eyeHeight(); }
    public final float getEyeHeight(Pose pose) { return getDimensions(pose).eyeHeight(); }
    public final Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * partialTick is ignored; vanilla interpolates between the old and current position.
     */
    public final Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }

    // ---- state ----
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    /**
     * Nothing in this class sets wasTouchingWater, whereas vanilla refreshes it each tick from
     * fluid contact.
     */
    public boolean isInWater() { return wasTouchingWater; }
    public void resetFallDistance() { fallDistance = 0.0F; }
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isCrouching() { return hasPose(Pose.CROUCHING); }
    /**
     * Unlike vanilla, fire damage to a fire-immune entity and fall damage to fall-immune types are
     * not refused here.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || (invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)
                && !source.isCreativePlayer());
    }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) {
        if (this.pose != pose) {
            this.pose = pose;
            refreshDimensions();
        }
    }
    public boolean hasPose(Pose pose) { return this.pose == pose; }
    public boolean isAttackable() { return true; }
    public boolean canChangeDimensions(Level from, Level to) { return true; }

    // ---- fire and frost ----
    public boolean fireImmune() { return type.fireImmune(); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    public final void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return BASE_TICKS_REQUIRED_TO_FREEZE; }
    public boolean isFullyFrozen() { return ticksFrozen >= getTicksRequiredToFreeze(); }

    // ---- damage ----
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }
    protected void markHurt() { hurtMarked = true; }
    public void kill() { remove(RemovalReason.KILLED); }

    // ---- names, tags, data ----
    public Component getName() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public Set<String> getTags() { return tags; }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- command feedback ----
    @Override public void sendSystemMessage(Component message) {}
    /**
     * All three answer false in this stub; vanilla takes success from the command-feedback game
     * rule and accepts failures and admin notices.
     */
    @Override public boolean acceptsSuccess() { return false; }
    @Override public boolean acceptsFailure() { return false; }
    @Override public boolean shouldInformAdmins() { return false; }

    // ---- life cycle ----
    public boolean isAlive() { return !isRemoved(); }
    public final boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    /**
     * This stub always dismounts; vanilla stops riding only for reasons that destroy the entity
     * and also notifies the level callback.
     */
    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        stopRiding();
        for (Entity p : getPassengers()) p.stopRiding();
    }
    // Stand-in: lets an entity that changed level be live again in the new one.
    public void unsetRemoved() { removalReason = null; }

    // ---- portals (vanilla's PortalProcessor folded in) ----
    private net.minecraft.world.level.block.Portal portal;
    private BlockPos portalEntrancePos;
    private int portalTime;
    private boolean insidePortalThisTick;
    private int portalCooldown;

    public boolean canUsePortal(boolean allowPassengers) { return (allowPassengers || !isPassenger()) && isAlive(); }
    public void setAsInsidePortal(net.minecraft.world.level.block.Portal portal, BlockPos pos) {
        if (isOnPortalCooldown()) {
            setPortalCooldown();
            return;
        }
        if (this.portal != portal) {
            this.portal = portal;
            portalTime = 0;
        }
        portalEntrancePos = pos.immutable();
        insidePortalThisTick = true;
    }
    public boolean isOnPortalCooldown() { return portalCooldown > 0; }
    public void setPortalCooldown(int ticks) { portalCooldown = ticks; }
    public void setPortalCooldown() { portalCooldown = getDimensionChangingDelay(); }
    public int getDimensionChangingDelay() { return 300; }

    // Inside a portal long enough: go where it leads.
    protected void handlePortal() {
        if (portalCooldown > 0) portalCooldown--;
        if (portal == null || !(level instanceof net.minecraft.server.level.ServerLevel server)) return;
        if (insidePortalThisTick) {
            insidePortalThisTick = false;
            if (portalTime++ >= portal.getPortalTransitionTime(server, this) && canUsePortal(false)) {
                portalTime = 0;
                net.minecraft.world.level.portal.DimensionTransition t = portal.getPortalDestination(server, this, portalEntrancePos);
                portal = null;
                if (t != null && canChangeDimensions(server, t.newLevel())) {
                    // The cooldown is set only when a destination is accepted; vanilla sets it as
                    // soon as the wait is over.
                    setPortalCooldown();
                    changeDimension(t);
                }
            }
        } else {
            portalTime = Math.max(0, portalTime - 4);
            if (portalTime == 0) portal = null;
        }
    }

    // Stand-in: the same entity object moves into the target level (vanilla makes a copy).
    public Entity changeDimension(net.minecraft.world.level.portal.DimensionTransition t) {
        if (isRemoved()) return null;
        Level target = t.newLevel();
        if (target != level) {
            level.removeEntity(this);
            setLevel(target);
            moveTo(t.pos().x, t.pos().y, t.pos().z, t.yRot(), t.xRot());
            setDeltaMovement(t.speed());
            target.addFreshEntity(this);
        } else {
            moveTo(t.pos().x, t.pos().y, t.pos().z, t.yRot(), t.xRot());
            setDeltaMovement(t.speed());
        }
        t.postDimensionTransition().onTransition(this);
        return this;
    }

    public void tick() { baseTick(); }
    /**
     * Only fire and portals are handled; vanilla's baseTick also updates fluid state, lava contact
     * and the below-world check.
     */
    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !level.isClientSide()) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (wasTouchingWater) clearFire();
        handlePortal();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
    }
}
