// Stand-in for Minecraft 1.21.1's VarInt: 7-bit groups, low first, high bit = more follows.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarInt {

    /**
     * Throws before reading a sixth byte, while Minecraft reads the sixth byte and then throws.
     */
    public static int read(ByteBuf buf) {
        int result = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }
}
