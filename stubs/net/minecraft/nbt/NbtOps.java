// Stand-in for Minecraft 1.21.1's NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    // Lists of mixed types are stored as compounds holding the element under this key.
    private static final String WRAPPER_KEY = "";

    protected NbtOps() {
    }

    public Tag empty() { return EndTag.INSTANCE; }

    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps instanceof NbtOps) return (U) input;
        return switch (input.getId()) {
            case Tag.TAG_END -> outOps.empty();
            case Tag.TAG_BYTE -> outOps.createByte(((NumericTag) input).getAsByte());
            case Tag.TAG_SHORT -> outOps.createShort(((NumericTag) input).getAsShort());
            case Tag.TAG_INT -> outOps.createInt(((NumericTag) input).getAsInt());
            case Tag.TAG_LONG -> outOps.createLong(((NumericTag) input).getAsLong());
            case Tag.TAG_FLOAT -> outOps.createFloat(((NumericTag) input).getAsFloat());
            case Tag.TAG_DOUBLE -> outOps.createDouble(((NumericTag) input).getAsDouble());
            case Tag.TAG_STRING -> outOps.createString(input.getAsString());
            case Tag.TAG_COMPOUND -> convertMap(outOps, input);
            default -> convertList(outOps, input);
        };
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number");
    }

    /**
     * Picks the tag type from the Number's class here, so an Integer gives an IntTag, while
     * Minecraft's NbtOps turns every number into a DoubleTag.
     */
    public Tag createNumeric(Number i) {
        if (i instanceof Byte b) return ByteTag.valueOf(b);
        if (i instanceof Short s) return ShortTag.valueOf(s);
        if (i instanceof Integer n) return IntTag.valueOf(n);
        if (i instanceof Long l) return LongTag.valueOf(l);
        if (i instanceof Float f) return FloatTag.valueOf(f);
        return DoubleTag.valueOf(i.doubleValue());
    }

    public Tag createByte(byte value) { return ByteTag.valueOf(value); }

    public Tag createShort(short value) { return ShortTag.valueOf(value); }

    public Tag createInt(int value) { return IntTag.valueOf(value); }

    public Tag createLong(long value) { return LongTag.valueOf(value); }

    public Tag createFloat(float value) { return FloatTag.valueOf(value); }

    public Tag createDouble(double value) { return DoubleTag.valueOf(value); }

    public Tag createBoolean(boolean value) { return ByteTag.valueOf(value); }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string");
    }

    public Tag createString(String value) { return StringTag.valueOf(value); }

    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(c.getAllKeys().stream().map(k -> Pair.of(createString(k), c.get(k))));
    }

    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach(p -> tag.put(p.getFirst().getAsString(), p.getSecond()));
        return tag;
    }

    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag l) {
            if (l.getElementType() != Tag.TAG_COMPOUND) return DataResult.success(new ArrayList<>(l).stream());
            return DataResult.success(l.stream().map(t -> t instanceof CompoundTag c && c.size() == 1
                    && c.contains(WRAPPER_KEY) ? c.get(WRAPPER_KEY) : t));
        }
        if (input instanceof IntArrayTag a) {
            return DataResult.success(java.util.Arrays.stream(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    /**
     * Always yields a ListTag here. Minecraft's NbtOps returns a ByteArrayTag, IntArrayTag or
     * LongArrayTag when the elements are all bytes, ints or longs, so a stream of IntTag values
     * comes back here as a list, not an int array.
     */
    public Tag createList(Stream<Tag> input) {
        List<Tag> items = input.collect(Collectors.toList());
        boolean mixed = items.stream().map(Tag::getId).distinct().count() > 1;
        ListTag list = new ListTag();
        for (Tag t : items) {
            boolean wrap = mixed ? !(t instanceof CompoundTag c) || c.size() == 1 && c.contains(WRAPPER_KEY)
                    : t instanceof CompoundTag c && c.size() == 1 && c.contains(WRAPPER_KEY);
            if (wrap) {
                CompoundTag w = new CompoundTag();
                w.put(WRAPPER_KEY, t);
                t = w;
            }
            list.add(t);
        }
        return list;
    }

    public String toString() { return "NBT"; }
}
