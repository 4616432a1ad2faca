// Stand-in for Minecraft 1.21.1's IntArrayTag (used for UUIDs).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Only a Tag here, while Minecraft's IntArrayTag is also a List of IntTag.
 */
public class IntArrayTag implements Tag {
    private int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() { return data; }

    public int size() { return data.length; }

    public byte getId() { return TAG_INT_ARRAY; }

    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int i : data) output.writeInt(i);
    }

    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    public int hashCode() { return Arrays.hashCode(data); }

    public String toString() {
        return Arrays.stream(data).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
    }
}
