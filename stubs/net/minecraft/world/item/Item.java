// Stand-in for Minecraft 1.21.1's Item: only what the mod and stand-ins call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final FoodProperties food;
    private final boolean fireResistant;
    private final Item craftingRemainingItem;
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.food = properties.food;
        this.fireResistant = properties.fireResistant;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    @Override
    public Item asItem() { return this; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    /** Stand-in: the durability set by Properties.durability (0 for none). */
    public int getMaxDamage(ItemStack stack) { return maxDamage; }

    /** Stand-in: the food set by Properties.food, or null. */
    public FoodProperties getDefaultFood() { return food; }

    /** A food item starts eating (when the player may eat); anything else passes. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties f = stack.getFoodProperties(player);
        if (f != null) {
            if (player.canEat(f.canAlwaysEat())) {
                player.startUsingItem(hand);
                return InteractionResultHolder.consume(stack);
            }
            return InteractionResultHolder.fail(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Eating ends: the entity eats the food. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties f = stack.getFoodProperties(entity);
        return f != null ? entity.eat(level, stack, f) : stack;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties f = stack.getFoodProperties(entity);
        return f != null ? f.eatDurationTicks() : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.getFoodProperties(null) != null ? UseAnim.EAT : UseAnim.NONE;
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {}

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {}

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }

    public int getBarWidth(ItemStack stack) {
        // Not clamped to 0..13 as in the game, so overdamage goes negative: damage 20 of max 10
        // gives 13 - 26 = -13.
        return Math.round(13.0F - stack.getDamageValue() * 13.0F / Math.max(1, stack.getMaxDamage()));
    }

    public int getBarColor(ItemStack stack) {
        // Blends red and green linearly, where the game converts f / 3 as a hue at full
        // brightness. For f = 0.5 this gives 0x808000 here, while the game shows bright yellow
        // 0xFFFF00.
        float f = Math.max(0.0F, (stack.getMaxDamage() - (float) stack.getDamageValue()) / Math.max(1, stack.getMaxDamage()));
        // Green when whole, red when nearly broken.
        return Math.round((1.0F - f) * 255.0F) << 16 | Math.round(f * 255.0F) << 8;
    }

    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        int maxStackSize = DEFAULT_MAX_STACK_SIZE;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        FoodProperties food;
        boolean fireResistant;
        /**
         * No setter fills this here, so it stays null, whereas the game sets it through
         * Properties.craftRemainder.
         */
        Item craftingRemainingItem;

        public Properties stacksTo(int max) { this.maxStackSize = max; return this; }

        public Properties durability(int damage) { this.maxDamage = damage; this.maxStackSize = 1; return this; }

        public Properties food(FoodProperties food) { this.food = food; return this; }

        public Properties rarity(Rarity rarity) { this.rarity = rarity; return this; }

        public Properties fireResistant() { this.fireResistant = true; return this; }

    }

    /** What a tooltip may look at: the registries (when there is a world). */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
            @Override public HolderLookup.Provider registries() { return null; }
        };

        HolderLookup.Provider registries();

        static TooltipContext of(HolderLookup.Provider registries) {
            return () -> registries;
        }

        static TooltipContext of(Level level) {
            return level == null ? EMPTY : of(level.registryAccess());
        }
    }
}
