// Stand-in for Minecraft 1.21.1's LivingEntity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] handItems = {ItemStack.EMPTY, ItemStack.EMPTY};
    private final ItemStack[] armorItems = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    private ItemStack bodyArmorItem = ItemStack.EMPTY;
    private float health;
    private float absorptionAmount;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public int hurtTime, hurtDuration, deathTime;
    public int invulnerableTime;
    protected float lastHurt;
    protected boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private boolean fallFlying;
    private int fallFlyTicks;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    // NeoForge: drops collected during death, null when not capturing.
    protected Collection<ItemEntity> capturedDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        if (this instanceof Player) attributes.allowAllRegistered();
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT).add(Attributes.SCALE).add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER).add(Attributes.JUMP_STRENGTH)
                .add(Attributes.OXYGEN_BONUS).add(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE);
    }

    // ---- attributes ----
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    // ---- health ----
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public float getMaxAbsorption() { return (float) getAttributeValue(Attributes.MAX_ABSORPTION); }
    public void setAbsorptionAmount(float amount) { absorptionAmount = Mth.clamp(amount, 0.0F, getMaxAbsorption()); }
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        amount = event.isCanceled() ? 0.0F : event.getAmount();
        if (amount <= 0.0F) return;
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    // ---- damage ----
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Shields are never checked in this stub, unlike vanilla, where a raised shield that faces
        // the damage can block it before any of the steps below.
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        if (isSleeping()) stopSleeping();
        boolean full = true;
        if (invulnerableTime > 10.0F && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            full = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (attacker instanceof Player p) {
            lastHurtByPlayer = p;
            lastHurtByPlayerTime = 100;
        }
        if (full) {
            markHurt();
            Entity direct = source.getDirectEntity();
            if (direct != null && !source.is(DamageTypeTags.IS_EXPLOSION)) {
                double dx = direct.getX() - getX(), dz = direct.getZ() - getZ();
                // A hit from almost straight above gives no knockback here, while vanilla picks a
                // small random direction and still knocks the entity back.
                if (dx * dx + dz * dz >= 1.0E-4) knockback(0.4, dx, dz);
            }
        }
        // No totem of undying is checked before death in this stub, unlike vanilla, where a held
        // totem cancels the death and restores health.
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        // Armor items lose no durability and enchantment protection is never applied in this stub,
        // while vanilla does both during this step.
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue(), tough = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float toughness = 2.0F + tough / 4.0F;
            float reduced = Mth.clamp(armor - amount / toughness, armor * 0.2F, 20.0F);
            amount = amount * (1.0F - reduced / 25.0F);
        }
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        // Resistance is skipped here for the bypasses-invulnerability tag, whereas vanilla checks
        // the separate bypasses-resistance tag.
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
            amount = Math.max(amount * (25 - (resistance.getAmplifier() + 1) * 5) / 25.0F, 0.0F);
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        float damage = Math.max(pre.getNewDamage(), 0.0F);
        float afterAbsorb = Math.max(damage - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (damage - afterAbsorb));
        if (afterAbsorb > 0.0F) setHealth(getHealth() - afterAbsorb);
        if (this instanceof Player p) p.causeFoodExhaustion(source.getFoodExhaustion());
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, damage));
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (isRemoved() || dead) return;
        dead = true;
        setPose(Pose.DYING);
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        capturedDrops = new ArrayList<>();
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        dropFromLootTable(source, recentlyHit);
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment();
        Collection<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit));
        if (!event.isCanceled()) for (ItemEntity item : drops) level.addFreshEntity(item);
    }

    // Stand-in for the entity loot table: the drops a mob's type gives, none by default.
    protected void dropFromLootTable(DamageSource source, boolean recentlyHit) {
        for (ItemStack stack : getStandInLoot(source)) spawnAtLocation(stack);
    }
    protected List<ItemStack> getStandInLoot(DamageSource source) { return List.of(); }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected void dropEquipment() {}

    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level().isClientSide()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        if (capturedDrops != null) capturedDrops.add(item);
        else level().addFreshEntity(item);
        return item;
    }
    public Collection<ItemEntity> captureDrops() { return capturedDrops; }
    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> old = capturedDrops;
        capturedDrops = value;
        return old;
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        int damage = calculateFallDamage(event.getDistance(), event.getDamageMultiplier());
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }
    protected int calculateFallDamage(float distance, float multiplier) {
        double safe = getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        return Mth.ceil((distance - safe) * multiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
    }

    public void knockback(double strength, double x, double z) {
        // No knockback event is posted in this stub, unlike NeoForge, where LivingKnockBackEvent
        // can change the strength and direction or cancel the push.
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        Vec3 old = getDeltaMovement();
        double len = Math.sqrt(x * x + z * z);
        double kx = x / len * strength, kz = z / len * strength;
        setDeltaMovement(old.x / 2.0 - kx, onGround() ? Math.min(0.4, old.y / 2.0 + strength) : old.y, old.z / 2.0 - kz);
        hurtMarked = true;
    }

    public void setLastHurtByMob(LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    /**
     * The entity is never asleep in this stub, so the stopSleeping call in hurt does nothing,
     * while vanilla tracks a sleeping position and wakes the entity.
     */
    public boolean isSleeping() { return false; }
    public void stopSleeping() {}

    // ---- effects ----
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    // Registry holders and deferred holders of one effect are one key.
    private static Holder<MobEffect> canonical(Holder<MobEffect> effect) {
        return effect instanceof Holder.Reference<MobEffect> ? effect
                : net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect.value());
    }
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance old = activeEffects.get(canonical(effect.getEffect()));
        // No effect-added event is posted here, unlike NeoForge, which announces each new or
        // updated effect on the event bus.
        if (old == null) {
            activeEffects.put(canonical(effect.getEffect()), effect);
            effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
            effect.getEffect().value().onEffectStarted(this, effect.getAmplifier());
            return true;
        }
        if (old.update(effect)) {
            effect.getEffect().value().addAttributeModifiers(attributes, old.getAmplifier());
            return true;
        }
        return false;
    }
    /**
     * Every effect is accepted in this stub, while NeoForge posts an applicability event and
     * vanilla refuses some effects for some mobs.
     */
    public boolean canBeAffected(MobEffectInstance effect) { return true; }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(canonical(effect)); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(canonical(effect)); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) { return activeEffects.remove(canonical(effect)); }
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = removeEffectNoUpdate(effect);
        if (removed == null) return false;
        removed.getEffect().value().removeAttributeModifiers(attributes);
        return true;
    }
    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (Holder<MobEffect> e : new ArrayList<>(activeEffects.keySet())) removeEffect(e);
        return true;
    }
    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        List<MobEffectInstance> ended = new ArrayList<>();
        while (it.hasNext()) {
            MobEffectInstance e = it.next();
            if (!e.tick(this, () -> {})) {
                it.remove();
                ended.add(e);
            }
        }
        for (MobEffectInstance e : ended) e.getEffect().value().removeAttributeModifiers(attributes);
    }

    // ---- equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handItems[slot.getIndex()];
            case HUMANOID_ARMOR -> armorItems[slot.getIndex()];
            case ANIMAL_ARMOR -> bodyArmorItem;
        };
    }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot.getType()) {
            case HAND -> handItems[slot.getIndex()] = stack;
            case HUMANOID_ARMOR -> armorItems[slot.getIndex()] = stack;
            case ANIMAL_ARMOR -> bodyArmorItem = stack;
        }
    }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public void swing(InteractionHand hand) { swing(hand, false); }
    /**
     * The updateSelf flag is ignored, a swing always restarts from zero and no packet is sent,
     * unlike vanilla, which does not restart a swing still in its first half.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingingArm = hand;
        swingTime = 0;
    }

    // ---- using items over time ----
    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start start = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
        if (start.isCanceled() || start.getDuration() < 0) return;
        useItem = stack;
        useItemRemaining = start.getDuration();
        usedHand = hand;
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (!ItemStack.isSameItem(getItemInHand(usedHand), useItem)) {
            stopUsingItem();
            return;
        }
        LivingEntityUseItemEvent.Tick tick = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining));
        if (tick.isCanceled()) {
            stopUsingItem();
            return;
        }
        useItemRemaining = tick.getDuration();
        if (useItemRemaining > 0) useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining <= 0 && !level().isClientSide()) completeUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        ItemStack copy = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        LivingEntityUseItemEvent.Finish finish = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Finish(this, copy, useItemRemaining, result));
        result = finish.getResultStack();
        if (result != useItem) setItemInHand(usedHand, result);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    // Eating: food applied by Player, the stack is used up here.
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        if (!(this instanceof Player p && p.getAbilities().instabuild)) stack.shrink(1);
        return stack;
    }
    public ItemStack eat(Level level, ItemStack stack) {
        FoodProperties food = stack.getFoodProperties(this);
        return food != null ? eat(level, stack, food) : stack;
    }

    // ---- gliding ----
    public boolean isFallFlying() { return fallFlying; }
    // Stand-in for the shared flag 7 that vanilla keeps in entity data.
    protected void setFallFlying(boolean flying) {
        fallFlying = flying;
        if (!flying) fallFlyTicks = 0;
    }
    // As vanilla's aiStep: gliding goes on only in the air, not riding, not levitating, with an elytra on.
    protected void updateFallFlying() {
        if (!fallFlying) return;
        // Only the vanilla elytra item keeps gliding here, and it takes no durability loss, while
        // NeoForge asks each chest item whether it can fly and vanilla wears the elytra down.
        boolean keep = !onGround() && !isPassenger() && !hasEffect(MobEffects.LEVITATION)
                && getItemBySlot(EquipmentSlot.CHEST).is(net.minecraft.world.item.Items.ELYTRA);
        if (keep) fallFlyTicks++;
        else if (!level().isClientSide()) setFallFlying(false);
    }

    // ---- ticking ----
    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (isDeadOrDying() && level() instanceof ServerLevel) tickDeath();
        tickEffects();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved() && !(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        updateFallFlying();
        // Swings last a fixed 6 ticks in this stub, while vanilla lengthens or shortens them with
        // haste and mining fatigue.
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        fallDistance = onGround() ? 0.0F : fallDistance;
    }

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
}
