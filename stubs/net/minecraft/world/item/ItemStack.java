// Stand-in for Minecraft 1.21.1's ItemStack: an item, a count and a map of data components.
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.RecordBuilder;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    /** Persistent components as a map: {"ns:id": value, ...} through each type's own codec. */
    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS_CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(Map<DataComponentType<?>, Object> input, DynamicOps<T> ops, T prefix) {
            RecordBuilder<T> builder = ops.mapBuilder();
            input.forEach((type, value) -> {
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id != null && type.codec() != null) {
                    builder.add(ops.createString(id.toString()), ((Codec<Object>) type.codec()).encodeStart(ops, value));
                }
            });
            return builder.build(prefix);
        }

        @Override
        public <T> DataResult<Pair<Map<DataComponentType<?>, Object>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                entries.forEach(p -> {
                    String key = ops.getStringValue(p.getFirst()).result().orElse("?");
                    ResourceLocation id = ResourceLocation.tryParse(key);
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                    if (type == null || type.codec() == null) {
                        errors.add("Unknown component " + key);
                        return;
                    }
                    type.codec().parse(ops, p.getSecond()).ifSuccess(v -> out.put(type, v))
                            .ifError(e -> errors.add(key + ": " + e.message()));
                });
                Pair<Map<DataComponentType<?>, Object>, T> result = Pair.of(out, input);
                return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
            });
        }
    };

    /**
     * Only the components map is written and read, so damage and enchantments, which are fields
     * here, are lost on save and load; the game stores both as data components and keeps them.
     */
    public static final Codec<ItemStack> CODEC = Codec.lazyInitialized(() -> RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(s -> s.components)
    ).apply(i, ItemStack::new)));

    /** Like CODEC, but the empty stack is written (and read) as an empty map. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(ItemStack input, DynamicOps<T> ops, T prefix) {
            return input.isEmpty() ? DataResult.success(ops.emptyMap()) : CODEC.encode(input, ops, prefix);
        }

        @Override
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Long> size = ops.getMapValues(input).map(s -> s.count());
            if (size.isSuccess() && size.getOrThrow() == 0L) return DataResult.success(Pair.of(EMPTY, input));
            return CODEC.decode(ops, input);
        }
    };

    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;
    private int damage;
    private ItemEnchantments enchantments = ItemEnchantments.EMPTY;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, Map.of());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(components);
    }

    private ItemStack(Void nothing) {
        this.item = null;
        this.count = 0;
        this.components = new HashMap<>();
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.isInTag(tag, getItem()); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }

    public void grow(int n) { setCount(getCount() + n); }

    public void shrink(int n) { grow(-n); }

    /**
     * Read from the item alone; the game takes it from the stack's max stack size component, which
     * a stack can override.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    /** Takes up to n off this stack into a new one. */
    public ItemStack split(int n) {
        int take = Math.min(n, getCount());
        ItemStack part = copyWithCount(take);
        shrink(take);
        return part;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count, components);
        c.damage = damage;
        c.enchantments = enchantments;
        return c;
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        setCount(0);
        return c;
    }

    // --- data components ---

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    /**
     * Only components set on this stack count, as with get; the game's stack also reports the
     * item's default components, such as food or max stack size.
     */
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    // --- damage and enchantments (plain fields here) ---

    public int getMaxDamage() { return getItem().getMaxDamage(this); }

    public boolean isDamageableItem() { return getMaxDamage() > 0; }

    public boolean isDamaged() { return isDamageableItem() && damage > 0; }

    public int getDamageValue() { return damage; }

    public ItemEnchantments getEnchantments() { return enchantments; }

    public boolean isEnchanted() { return !enchantments.isEmpty(); }

    /** Raises the enchantment to the level (never lowers it), as ItemEnchantments.Mutable.upgrade does. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(enchantments);
        mutable.set(enchantment, Math.max(mutable.getLevel(enchantment), level));
        enchantments = mutable.toImmutable();
    }

    // --- forwarding to the item ---

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    /**
     * Forwards straight to the item; the game also checks adventure-mode build rights and awards a
     * use stat.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) { getItem().releaseUsing(this, level, entity, timeLeft); }

    public void onUseTick(Level level, LivingEntity entity, int remaining) { getItem().onUseTick(level, entity, this, remaining); }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    /** NeoForge's IItemStackExtension.getFoodProperties: the item's food, or null. */
    public FoodProperties getFoodProperties(LivingEntity entity) { return isEmpty() ? null : getItem().getDefaultFood(); }

    public boolean isBarVisible() { return getItem().isBarVisible(this); }

    public int getBarWidth() { return getItem().getBarWidth(this); }

    public int getBarColor() { return getItem().getBarColor(this); }

    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    /**
     * Always the item's own name; the game first shows a custom name or item name component when
     * the stack has one.
     */
    public Component getHoverName() { return getItem().getName(this); }

    /** The hover name, then what the item adds. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Only the name and the item's lines; the game's list also adds enchantments and attribute
        // modifiers, colours the name by rarity and, with advanced tooltips, adds the item id.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    // --- comparison ---

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components.equals(b.components) && a.damage == b.damage && a.enchantments.equals(b.enchantments);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : 31 * stack.getItem().hashCode() + Objects.hash(stack.components, stack.damage, stack.enchantments);
    }

    // --- saving ---

    public Tag save(HolderLookup.Provider registries) {
        // The registries argument is ignored and plain NbtOps is used, with no registry context as
        // in the game; the same holds for saveOptional, parse and parseOptional.
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return OPTIONAL_CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        return CODEC.parse(NbtOps.INSTANCE, tag).resultOrPartial(e -> org.slf4j.LoggerFactory.getLogger(ItemStack.class)
                .error("Tried to load invalid item: '{}'", e));
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, Tag tag) {
        // Any decoding error gives EMPTY with no log, where the game logs it and keeps a partial
        // result, such as a stack missing one unknown component.
        return OPTIONAL_CODEC.parse(NbtOps.INSTANCE, tag).result().orElse(EMPTY);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
