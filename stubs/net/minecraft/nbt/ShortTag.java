// Stand-in for Minecraft 1.21.1's ShortTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    ShortTag(short data) {
        this.data = data;
    }

    /**
     * Always builds a new tag here, while Minecraft's valueOf reuses cached tags for -128 to 1024.
     */
    public static ShortTag valueOf(short data) {
        return new ShortTag(data);
    }

    public byte getId() { return TAG_SHORT; }

    public ShortTag copy() { return this; }

    public void write(DataOutput output) throws IOException { output.writeShort(data); }

    public long getAsLong() { return (long) data; }

    public int getAsInt() { return (int) data; }

    public short getAsShort() { return data; }

    public byte getAsByte() { return (byte) data; }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return data; }

    public Number getAsNumber() { return data; }

    public String toString() { return data + "s"; }
}
