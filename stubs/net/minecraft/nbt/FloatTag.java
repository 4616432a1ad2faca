// Stand-in for Minecraft 1.21.1's FloatTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    public static final FloatTag ZERO = new FloatTag(0.0F);
    private final float data;

    FloatTag(float data) {
        this.data = data;
    }

    /**
     * Always builds a new tag here, while Minecraft's valueOf returns the shared ZERO for 0.0F.
     */
    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    public byte getId() { return TAG_FLOAT; }

    public FloatTag copy() { return this; }

    public void write(DataOutput output) throws IOException { output.writeFloat(data); }

    public long getAsLong() { return (long) Math.floor(data); }

    public int getAsInt() { return (int) Math.floor(data); }

    public short getAsShort() { return (short) Math.floor(data); }

    public byte getAsByte() { return (byte) Math.floor(data); }

    public double getAsDouble() { return data; }

    public float getAsFloat() { return data; }

    public Number getAsNumber() { return data; }

    public String toString() { return data + "f"; }
}
