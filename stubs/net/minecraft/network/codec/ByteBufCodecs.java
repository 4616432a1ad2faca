// Stand-in for Minecraft 1.21.1's ByteBufCodecs: the basic stream codecs the mod and stand-ins use.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);
    /** Stand-in NBT form: a type byte, then the payload (see writeTag); type 0 = no tag. */
    StreamCodec<ByteBuf, Tag> OPTIONAL_TAG = StreamCodec.of(ByteBufCodecs::writeTag, ByteBufCodecs::readTag);
    /**
     * No size limit applies to a read here, unlike the real TAG codec, which caps a read at 2 MiB
     * of NBT.
     */
    StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of((buf, tag) -> {
        if (tag == null) throw new IllegalStateException("Null tag");
        writeTag(buf, tag);
    }, buf -> {
        Tag tag = readTag(buf);
        if (tag == null) throw new IllegalStateException("Expected a tag, found none");
        return tag;
    });
    /**
     * A tag of another type throws IllegalStateException here, where the real codec throws Netty's
     * DecoderException.
     */
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TAG.map(tag -> {
        if (tag instanceof CompoundTag c) return c;
        throw new IllegalStateException("Not a compound tag: " + tag);
    }, c -> c);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> Utf8String.write(buf, s, maxLength), buf -> Utf8String.read(buf, maxLength));
    }

    /** Sends the codec's NBT form. */
    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return TAG.map(tag -> codec.parse(NbtOps.INSTANCE, tag).getOrThrow(),
                value -> codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
    }

    /**
     * The bytes differ from vanilla NBT: list, compound-count and array lengths are VarInts,
     * strings go through Utf8String, a list writes no element type byte, a compound writes a key
     * count instead of an end tag, and byte or long array tags are not handled and throw.
     */
    private static void writeTag(ByteBuf buf, Tag tag) {
        if (tag == null) { buf.writeByte(0); return; }
        if (tag instanceof ByteTag t) { buf.writeByte(1); buf.writeByte(t.getAsByte()); }
        else if (tag instanceof ShortTag t) { buf.writeByte(2); buf.writeShort(t.getAsShort()); }
        else if (tag instanceof IntTag t) { buf.writeByte(3); buf.writeInt(t.getAsInt()); }
        else if (tag instanceof LongTag t) { buf.writeByte(4); buf.writeLong(t.getAsLong()); }
        else if (tag instanceof FloatTag t) { buf.writeByte(5); buf.writeFloat(t.getAsFloat()); }
        else if (tag instanceof DoubleTag t) { buf.writeByte(6); buf.writeDouble(t.getAsDouble()); }
        else if (tag instanceof StringTag t) { buf.writeByte(8); Utf8String.write(buf, t.getAsString(), Integer.MAX_VALUE / 3); }
        else if (tag instanceof ListTag t) {
            buf.writeByte(9);
            VarInt.write(buf, t.size());
            for (Tag e : t) writeTag(buf, e);
        } else if (tag instanceof CompoundTag t) {
            buf.writeByte(10);
            VarInt.write(buf, t.getAllKeys().size());
            for (String key : t.getAllKeys()) {
                Utf8String.write(buf, key, Integer.MAX_VALUE / 3);
                writeTag(buf, t.get(key));
            }
        } else if (tag instanceof IntArrayTag t) {
            buf.writeByte(11);
            int[] a = t.getAsIntArray();
            VarInt.write(buf, a.length);
            for (int v : a) buf.writeInt(v);
        } else throw new IllegalStateException("Can't write tag type " + tag.getClass().getName());
    }

    private static Tag readTag(ByteBuf buf) {
        int type = buf.readByte();
        switch (type) {
            case 0: return null;
            case 1: return ByteTag.valueOf(buf.readByte());
            case 2: return ShortTag.valueOf(buf.readShort());
            case 3: return IntTag.valueOf(buf.readInt());
            case 4: return LongTag.valueOf(buf.readLong());
            case 5: return FloatTag.valueOf(buf.readFloat());
            case 6: return DoubleTag.valueOf(buf.readDouble());
            case 8: return StringTag.valueOf(Utf8String.read(buf, Integer.MAX_VALUE / 3));
            case 9: {
                int n = VarInt.read(buf);
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readTag(buf));
                return list;
            }
            case 10: {
                int n = VarInt.read(buf);
                CompoundTag c = new CompoundTag();
                for (int i = 0; i < n; i++) {
                    String key = Utf8String.read(buf, Integer.MAX_VALUE / 3);
                    c.put(key, readTag(buf));
                }
                return c;
            }
            case 11: {
                int[] a = new int[VarInt.read(buf)];
                for (int i = 0; i < a.length; i++) a[i] = buf.readInt();
                return new IntArrayTag(a);
            }
            default: throw new IllegalStateException("Unknown tag type " + type);
        }
    }
}
