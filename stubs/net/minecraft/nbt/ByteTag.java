// Stand-in for Minecraft 1.21.1's ByteTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(boolean value) {
        return value ? ONE : ZERO;
    }
    private final byte data;

    ByteTag(byte data) {
        this.data = data;
    }

    /**
     * Builds a new tag on each call here, while Minecraft's valueOf returns a cached tag for every
     * byte value.
     */
    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    public byte getId() { return TAG_BYTE; }

    public ByteTag copy() { return this; }

    public void write(DataOutput output) throws IOException { output.writeByte(data); }

    public long getAsLong() { return (long) data; }

    public int getAsInt() { return (int) data; }

    public short getAsShort() { return (short) data; }

    public byte getAsByte() { return data; }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return data; }

    public Number getAsNumber() { return data; }

    public String toString() { return data + "b"; }
}
