// Stand-in for NeoForge 21.1's AttachmentHolder: keeps attachments; stand-in members save, load and copy them.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    /** The holder handed to default-value constructors. */
    protected IAttachmentHolder getExposedHolder() { return this; }

    @Override public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.createDefault(getExposedHolder());
            attachments.put(type, value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, Objects.requireNonNull(data));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }

    /** Stand-in: every serializable attachment, keyed by its registry id (an empty tag when none). */
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        // The provider argument goes unused here: values are encoded with plain NbtOps, so an
        // attachment whose codec needs registry access fails to encode and is left out. NeoForge
        // encodes through ops that the provider makes registry-aware.
        CompoundTag out = new CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            Tag tag = encode(e.getKey(), e.getValue());
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey());
            if (tag == null || id == null) continue;
            out.put(id.toString(), tag);
        }
        return out;
    }

    /** Stand-in: reads attachments written by serializeAttachments (unknown ids are skipped). */
    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        // The provider goes unused here too, and values decode with plain NbtOps.
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type == null || type.codec == null) continue;
            Object value = decode(type, tag.get(key));
            if (value != null) attachments.put(type, value);
        }
    }

    /** Stand-in: copies serializable attachments to another holder (on death only the copyOnDeath ones), through their codec. */
    public void copyAttachmentsTo(IAttachmentHolder target, boolean isDeath) {
        for (Map.Entry<AttachmentType<?>, Object> e : new ArrayList<>(attachments.entrySet())) {
            AttachmentType<?> type = e.getKey();
            if (type.codec == null || (isDeath && !type.copyOnDeath)) continue;
            Tag tag = encode(type, e.getValue());
            Object copy = tag == null ? null : decode(type, tag);
            if (copy != null) setRaw(target, type, copy);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void setRaw(IAttachmentHolder target, AttachmentType<T> type, Object value) {
        target.setData(type, (T) value);
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(AttachmentType<T> type, Object value) {
        if (type.codec == null || !type.shouldSerialize.test((T) value)) return null;
        return type.codec.encodeStart(NbtOps.INSTANCE, (T) value).result().orElse(null);
    }

    private static <T> T decode(AttachmentType<T> type, Tag tag) {
        Codec<T> codec = type.codec;
        return codec.parse(NbtOps.INSTANCE, tag).result().orElse(null);
    }
}
