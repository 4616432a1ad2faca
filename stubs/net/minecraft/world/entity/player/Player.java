// Stand-in for Minecraft 1.21.1's Player: only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

public abstract class Player extends LivingEntity {
    public static final EntityDimensions STANDING_DIMENSIONS = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(1.62F);
    private static final EntityDimensions CROUCHING = EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
    private static final EntityDimensions SMALL = EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F);
    private static final EntityDimensions SLEEPING = EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(0.2F);

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private Pose forcedPose;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private BlockPos sleepingPos;
    private int sleepCounter;
    public double xCloak, yCloak, zCloak;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        this.cooldowns = createItemCooldowns();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        this(level, profile);
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0).add(Attributes.MINING_EFFICIENCY);
    }

    protected ItemCooldowns createItemCooldowns() { return new ItemCooldowns(); }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public void onUpdateAbilities() {}
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    /**
     * Here isCreative reads instabuild and isSpectator is fixed at false. Vanilla leaves both to
     * subclasses that check the game mode.
     */
    public boolean isCreative() { return abilities.instabuild; }
    @Override public boolean isSpectator() { return false; }
    @Override public int getDimensionChangingDelay() { return 10; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public boolean isHurt() { return getHealth() > 0.0F && getHealth() < getMaxHealth(); }
    public boolean hasPermissions(int level) { return false; }
    public void displayClientMessage(Component message, boolean actionBar) {}
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    /**
     * Returns the plain name. Vanilla adds team formatting and hover data.
     */
    @Override public Component getDisplayName() { return getName(); }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide()) foodData.addExhaustion(exhaustion);
    }
    public boolean canEat(boolean alwaysEdible) { return abilities.invulnerable || alwaysEdible || foodData.needsFood(); }
    @Override
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        foodData.eat(food);
        return super.eat(level, stack, food);
    }

    // ---- equipment through the inventory ----
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Skips vanilla's onEquipItem step, so no equip sound or equipment-change handling follows
        // a swap.
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> {}
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    // Melee attack with the ATTACK_DAMAGE attribute (no crits, sweeps or enchantments).
    public void attack(Entity target) {
        if (!target.isAttackable()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (damage > 0.0F && target.hurt(damageSources().playerAttack(this), damage)) {
            setLastHurtMob(target);
            causeFoodExhaustion(0.1F);
        }
    }
    public void setLastHurtMob(Entity target) { if (target instanceof LivingEntity l) lastHurtMob = l; }
    private LivingEntity lastHurtMob;

    // ---- dropping ----
    public ItemEntity drop(ItemStack stack, boolean includeThrower) { return drop(stack, false, includeThrower); }
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrower) item.setThrower(this);
        // With dropAround set, the item keeps only the constructor's small random motion, where
        // vanilla flings it in a random direction. The aimed throw also lacks vanilla's random
        // spread.
        if (!dropAround) {
            net.minecraft.world.phys.Vec3 look = getLookAngle();
            item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        return item;
    }
    @Override
    protected void dropEquipment() {
        // Drops everything regardless of the keepInventory game rule. Vanilla checks that rule and
        // also destroys curse-of-vanishing items.
        inventory.dropAll();
    }

    // ---- poses, gliding, sleeping ----
    public Pose getForcedPose() { return forcedPose; }
    public void setForcedPose(Pose pose) { forcedPose = pose; }
    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> CROUCHING;
            case SLEEPING -> SLEEPING;
            case FALL_FLYING, SWIMMING, SPIN_ATTACK -> SMALL;
            case DYING -> EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(1.62F);
            default -> STANDING_DIMENSIONS;
        };
    }
    protected void updatePlayerPose() {
        // Unlike vanilla, there are no swimming or spin-attack poses and no check that the player
        // fits in the chosen pose.
        Pose pose;
        if (forcedPose != null) pose = forcedPose;
        else if (isSleeping()) pose = Pose.SLEEPING;
        else if (isFallFlying()) pose = Pose.FALL_FLYING;
        else if (isShiftKeyDown() && !abilities.flying) pose = Pose.CROUCHING;
        else pose = Pose.STANDING;
        if (!isSpectator() && !isPassenger()) setPose(pose);
    }
    @Override
    public void setShiftKeyDown(boolean down) {
        super.setShiftKeyDown(down);
        updatePlayerPose();
    }

    public void startFallFlying() { setFallFlying(true); updatePlayerPose(); }
    public void stopFallFlying() { setFallFlying(false); updatePlayerPose(); }

    @Override public boolean isSleeping() { return sleepingPos != null; }
    public void startSleeping(BlockPos pos) {
        sleepingPos = pos;
        sleepCounter = 0;
        setPose(Pose.SLEEPING);
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
    }
    @Override
    public void stopSleeping() {
        sleepingPos = null;
        setPose(Pose.STANDING);
    }
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent(this, wakeImmediately, updateLevelForSleepingPlayers));
        stopSleeping();
        sleepCounter = wakeImmediately ? 0 : 100;
    }
    public boolean isSleepingLongEnough() { return isSleeping() && sleepCounter >= 100; }

    // PlayerTickEvent.Pre/Post are posted around this by the level.
    @Override
    public void tick() {
        // Vanilla wakes a sleeper on the server when it is day or the bed is gone. Nothing here
        // does, so sleep ends only through stopSleeping or stopSleepInBed.
        if (isSleeping()) {
            if (sleepCounter < 100) sleepCounter++;
        } else if (sleepCounter > 0 && ++sleepCounter >= 110) {
            sleepCounter = 0;
        }
        super.tick();
        if (!level().isClientSide() && containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
            containerMenu = inventoryMenu;
        }
        cooldowns.tick();
        updatePlayerPose();
    }

    // Food ticks on the server (vanilla: in aiStep).
    @Override
    public void baseTick() {
        super.baseTick();
        if (!level().isClientSide()) foodData.tick(this);
        inventory.tick();
    }

    public void closeContainer() { containerMenu = inventoryMenu; }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE;
        /**
         * Always null here. Vanilla returns a translated message for most of these problems.
         */
        public Component getMessage() { return null; }
    }
}
