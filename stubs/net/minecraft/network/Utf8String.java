// Stand-in for Minecraft 1.21.1's Utf8String: a VarInt byte length, then the UTF-8 bytes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/**
 * Errors here are IllegalStateException, while Minecraft's Utf8String throws netty's
 * DecoderException when reading and EncoderException when writing.
 */
public class Utf8String {
    public static String read(ByteBuf buf, int maxLength) {
        int len = VarInt.read(buf);
        int maxBytes = maxLength * 3;
        if (len > maxBytes) throw new IllegalStateException("String too long: " + len + " bytes > " + maxBytes);
        if (len < 0) throw new IllegalStateException("Negative string length: " + len);
        if (len > buf.readableBytes()) throw new IllegalStateException("String length " + len + " exceeds the " + buf.readableBytes() + " readable bytes");
        String s = buf.toString(buf.readerIndex(), len, StandardCharsets.UTF_8);
        buf.skipBytes(len);
        if (s.length() > maxLength) throw new IllegalStateException("String too long: " + s.length() + " > " + maxLength);
        return s;
    }

    public static void write(ByteBuf buf, CharSequence s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalStateException("String too long: " + s.length() + " > " + maxLength);
        byte[] bytes = s.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }
}
