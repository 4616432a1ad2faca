// Stand-in for Minecraft 1.21.1's LongTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    LongTag(long data) {
        this.data = data;
    }

    /**
     * Always builds a new tag here, while Minecraft's valueOf reuses cached tags for -128 to 1024.
     */
    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    public byte getId() { return TAG_LONG; }

    public LongTag copy() { return this; }

    public void write(DataOutput output) throws IOException { output.writeLong(data); }

    public long getAsLong() { return data; }

    public int getAsInt() { return (int) data; }

    public short getAsShort() { return (short) data; }

    public byte getAsByte() { return (byte) data; }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return data; }

    public Number getAsNumber() { return data; }

    public String toString() { return data + "L"; }
}
