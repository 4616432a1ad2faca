// Stand-in for Minecraft 1.21.1's DimensionDataStorage: named SavedData of one level. Saved data
// goes to a map of CompoundTags (kept by the stand-in server across restarts) instead of files.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import org.jetbrains.annotations.Nullable;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> savedTags;
    private final HolderLookup.Provider registries;

    /** Stand-in: savedTags holds what an earlier save wrote ("data" inside each, as the files do). */
    public DimensionDataStorage(Map<String, CompoundTag> savedTags, HolderLookup.Provider registries) {
        this.savedTags = savedTags;
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data != null) return data;
        T created = factory.constructor().get();
        set(name, created);
        return created;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && savedTags.containsKey(name)) {
            CompoundTag file = savedTags.get(name).copy();
            // This stub reads the tag as stored; the game first updates it through the factory's
            // DataFixTypes.
            data = factory.deserializer().apply(file.getCompound("data"), registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty entry to the saved tags and marks it clean. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag file = new CompoundTag();
            file.put("data", data.save(new CompoundTag(), registries));
            file.putInt("DataVersion", 3955);
            savedTags.put(name, file);
            data.setDirty(false);
        });
    }
}
