// Stand-in for Minecraft 1.21.1's IntTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    IntTag(int data) {
        this.data = data;
    }

    /**
     * Always builds a new tag here, while Minecraft's valueOf reuses cached tags for -128 to 1024.
     */
    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    public byte getId() { return TAG_INT; }

    public IntTag copy() { return this; }

    public void write(DataOutput output) throws IOException { output.writeInt(data); }

    public long getAsLong() { return (long) data; }

    public int getAsInt() { return data; }

    public short getAsShort() { return (short) data; }

    public byte getAsByte() { return (byte) data; }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return data; }

    public Number getAsNumber() { return data; }

    public String toString() { return data + ""; }
}
