// Stand-in for Minecraft 1.21.1's ServerPlayer: only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Unlike the real ServerPlayer, this stub sends no packets: messages go into receivedMessages, and
 * slot and cooldown updates are written straight onto the local client player of the same UUID.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    /** Stand-in: every message shown to this player (chat and action bar), in order. */
    public final List<Component> receivedMessages = new ArrayList<>();
    /** Stand-in: the operator level (the single-player host has cheats on). */
    public int permissionLevel = 4;
    private int containerCounter;
    private boolean isChangingDimension;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(this);
        inventoryMenu.setSynchronizer(synchronizer);
    }

    // The inventory's slots go to the client player of the same UUID (the ClientboundContainerSetContent/SetSlot
    // packets); open menus are synced by the client's game mode.
    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
            for (int i = 0; i < items.size(); i++) sendSlotChange(menu, i, items.get(i));
        }
        @Override public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            var p = net.minecraft.client.Minecraft.getInstance().player;
            if (p != null && p.getUUID().equals(getUUID())) p.inventoryMenu.getSlot(slot).set(stack.copy());
        }
        // This is empty here. The real synchronizer sends the carried (cursor) stack to the
        // client, so the client's cursor item is never updated by this stub.
        @Override public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {}
    };

    // Cooldown start/end go to the client player of the same UUID (the ClientboundCooldownPacket).
    @Override protected net.minecraft.world.item.ItemCooldowns createItemCooldowns() {
        return new net.minecraft.world.item.ItemCooldowns() {
            private net.minecraft.client.player.LocalPlayer client() {
                var p = net.minecraft.client.Minecraft.getInstance().player;
                return p != null && p.getUUID().equals(getUUID()) ? p : null;
            }
            @Override protected void onCooldownStarted(net.minecraft.world.item.Item item, int ticks) {
                if (client() != null) client().getCooldowns().addCooldown(item, ticks);
            }
            @Override protected void onCooldownEnded(net.minecraft.world.item.Item item) {
                if (client() != null) client().getCooldowns().removeCooldown(item);
            }
        };
    }

    public ServerLevel serverLevel() { return (ServerLevel) super.level(); }
    @Override public MinecraftServer getServer() { return server; }
    @Override public boolean isCreative() { return gameMode.isCreative(); }
    @Override public boolean isSpectator() { return gameMode.isSpectator(); }
    @Override public boolean hasPermissions(int level) { return permissionLevel >= level; }
    @Override public int getPermissionLevel() { return permissionLevel; }
    public PlayerAdvancements getAdvancements() { return server.getPlayerList().getPlayerAdvancements(this); }

    // ---- messages ----
    @Override public void displayClientMessage(Component message, boolean actionBar) { receivedMessages.add(message); }
    @Override public void sendSystemMessage(Component message) { receivedMessages.add(message); }
    /**
     * The overlay flag is ignored here, as is actionBar above. The real methods send the message
     * as chat or as action-bar text, while here both kinds land in the same list.
     */
    public void sendSystemMessage(Component message, boolean overlay) { receivedMessages.add(message); }
    /**
     * This always gives true here. The real method follows the sendCommandFeedback game rule, so
     * turning that rule off does not silence command feedback in this stub.
     */
    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return true; }

    // ---- moving between places and levels ----
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        if (relative.contains(RelativeMovement.X)) x += getX();
        if (relative.contains(RelativeMovement.Y)) y += getY();
        if (relative.contains(RelativeMovement.Z)) z += getZ();
        if (relative.contains(RelativeMovement.Y_ROT)) yRot += getYRot();
        if (relative.contains(RelativeMovement.X_ROT)) xRot += getXRot();
        if (isSleeping()) stopSleepInBed(true, true);
        if (level == serverLevel()) {
            moveTo(x, y, z, yRot, xRot);
            setYHeadRot(yRot);
        } else {
            changeLevel(level, new Vec3(x, y, z), getDeltaMovement(), yRot, xRot);
        }
        return true;
    }
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        teleportTo(level, x, y, z, Set.of(), yRot, xRot);
    }
    @Override
    public void teleportTo(double x, double y, double z) { teleportTo(serverLevel(), x, y, z, Set.of(), getYRot(), getXRot()); }

    @Override
    public Entity changeDimension(DimensionTransition transition) {
        if (isRemoved()) return null;
        ServerLevel target = transition.newLevel();
        if (target == serverLevel()) {
            moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
            setDeltaMovement(transition.speed());
        } else {
            changeLevel(target, transition.pos(), transition.speed(), transition.yRot(), transition.xRot());
        }
        transition.postDimensionTransition().onTransition(this);
        return this;
    }

    // The player leaves its level's entity list and joins the target's; PlayerChangedDimensionEvent follows.
    private void changeLevel(ServerLevel target, Vec3 pos, Vec3 speed, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        isChangingDimension = true;
        if (containerMenu != inventoryMenu) closeContainer();
        from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        unsetRemoved();
        setLevel(target);
        moveTo(pos.x, pos.y, pos.z, yRot, xRot);
        setDeltaMovement(speed);
        target.addDuringTeleport(this);
        isChangingDimension = false;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), target.dimension()));
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) {
            respawnPosition = null;
            respawnDimension = Level.OVERWORLD;
            respawnAngle = 0.0F;
            respawnForced = false;
            return;
        }
        if (sendMessage && !(pos.equals(respawnPosition) && dimension.equals(respawnDimension)))
            sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
        respawnPosition = pos;
        respawnDimension = dimension;
        respawnAngle = angle;
        respawnForced = forced;
    }
    public BlockPos getRespawnPosition() { return respawnPosition; }
    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }
    public float getRespawnAngle() { return respawnAngle; }
    public boolean isRespawnForced() { return respawnForced; }

    // Copies what survives a respawn (everything when keepEverything, as after the End).
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        if (keepEverything) {
            getInventory().replaceWith(old.getInventory());
            setHealth(old.getHealth());
            foodData = old.getFoodData();
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
            getAttributes().assignAllValues(old.getAttributes());
        }
        getPersistentData().merge(old.getPersistentData());
        respawnPosition = old.respawnPosition;
        respawnDimension = old.respawnDimension;
        respawnAngle = old.respawnAngle;
        respawnForced = old.respawnForced;
        permissionLevel = old.permissionLevel;
        gameMode.setStandInMode(old.gameMode.isCreative(), old.gameMode.isSpectator());
    }

    // ---- sleeping ----
    // The vanilla problem (day, too far) goes through CanPlayerSleepEvent; with none left the respawn point is set and sleep starts.
    // Stand-in: returns the problem, or null once asleep (vanilla returns an Either of the two).
    public Player.BedSleepingProblem startSleepInBed(BlockPos pos) {
        Player.BedSleepingProblem vanilla = null;
        // Only these checks are made here. The real method also refuses a non-creative player with
        // NOT_SAFE when monsters are near the bed.
        if (isSleeping() || !isAlive()) vanilla = Player.BedSleepingProblem.OTHER_PROBLEM;
        else if (Math.abs(getX() - (pos.getX() + 0.5)) > 3.0 || Math.abs(getY() - pos.getY()) > 2.0
                || Math.abs(getZ() - (pos.getZ() + 0.5)) > 3.0) vanilla = Player.BedSleepingProblem.TOO_FAR_AWAY;
        else if (serverLevel().isDay()) vanilla = Player.BedSleepingProblem.NOT_POSSIBLE_NOW;
        CanPlayerSleepEvent event = NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(this, pos, vanilla));
        if (event.getProblem() != null) return event.getProblem();
        setRespawnPosition(serverLevel().dimension(), pos, getYRot(), false, true);
        startSleeping(pos);
        return null;
    }

    // ---- items ----
    @Override
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrower) {
        ItemEntity item = super.drop(stack, dropAround, includeThrower);
        if (item == null) return null;
        if (captureDrops() != null) captureDrops().add(item);
        else serverLevel().addFreshEntity(item);
        return item;
    }

    // ---- menus ----
    public int nextContainerCounter() { return containerCounter = containerCounter % 100 + 1; }

    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }

    // Server menu first (PlayerContainerEvent.Open); then the client's screen through MenuScreens, with the extra data.
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        int id = nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        if (extraData != null) extraData.accept(buf);
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        // The screen is opened straight on the local client, not through an open-screen packet.
        // The new menu also gets no synchronizer here (the real method calls initMenu on it), so
        // only the client's game mode keeps it in step.
        net.minecraft.client.gui.screens.MenuScreens.openFromServer(menu.getType(), id, provider.getDisplayName(), buf);
        return OptionalInt.of(id);
    }

    @Override
    public void closeContainer() {
        // The real method first sends a container-close packet to the client. Here only the
        // server-side close runs.
        doCloseContainer();
    }
    public void doCloseContainer() {
        if (containerMenu != inventoryMenu) {
            NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, containerMenu));
            containerMenu.removed(this);
        }
        containerMenu = inventoryMenu;
    }

    @Override
    public void die(DamageSource source) {
        boolean wasDead = dead;
        super.die(source);
        // The death message is broadcast unconditionally here. The real method checks the
        // showDeathMessages game rule and team visibility first.
        if (!wasDead && dead) server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
    }

    @Override
    public void tick() {
        gameMode.tick();
        super.tick();
        containerMenu.broadcastChanges();
    }
}
