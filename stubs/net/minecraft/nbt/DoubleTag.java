// Stand-in for Minecraft 1.21.1's DoubleTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    public static final DoubleTag ZERO = new DoubleTag(0.0);
    private final double data;

    DoubleTag(double data) {
        this.data = data;
    }

    /**
     * Always builds a new tag here, while Minecraft's valueOf returns the shared ZERO for 0.0.
     */
    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    public byte getId() { return TAG_DOUBLE; }

    public DoubleTag copy() { return this; }

    public void write(DataOutput output) throws IOException { output.writeDouble(data); }

    public long getAsLong() { return (long) Math.floor(data); }

    public int getAsInt() { return (int) Math.floor(data); }

    public short getAsShort() { return (short) Math.floor(data); }

    public byte getAsByte() { return (byte) Math.floor(data); }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return (float) data; }

    public Number getAsNumber() { return data; }

    public String toString() { return data + "d"; }
}
