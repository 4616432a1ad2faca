// Stand-in for Minecraft 1.21.1's StringRepresentable: a value with a stable serialized name.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        // Unknown names throw here; the game's codec returns an error result instead.
        return Codec.STRING.xmap(name -> {
            for (E e : all) if (e.getSerializedName().equals(name)) return e;
            throw new IllegalArgumentException("Unknown enum name: " + name);
        }, StringRepresentable::getSerializedName);
    }
}
