// Stand-in for NeoForge 21.1's LootModifierManager: the global loot modifiers in force (the loader fills it from data files).
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class LootModifierManager {
    private static final Map<ResourceLocation, IGlobalLootModifier> MODIFIERS = new LinkedHashMap<>();

    static {
        // Make NeoForge's own condition kinds known to the condition codec.
        LootTableIdCondition.LOOT_TABLE_ID.id();
    }

    /** The modifiers in force, in the order they were added. */
    public static List<IGlobalLootModifier> getAllLootMods() {
        // One static map holds the modifiers here; in NeoForge they belong to the manager instance
        // loaded with the server's data.
        return Collections.unmodifiableList(new ArrayList<>(MODIFIERS.values()));
    }

    /** Stand-in: puts a modifier in force under that id (replacing one of the same id). */
    public static void add(ResourceLocation id, IGlobalLootModifier modifier) { MODIFIERS.put(id, modifier); }

    /** Stand-in: reads a modifier file ({"type": ..., "conditions": [...], ...}) and puts it in force. */
    public static IGlobalLootModifier load(ResourceLocation id, JsonElement json) {
        IGlobalLootModifier modifier = IGlobalLootModifier.DIRECT_CODEC.parse(JsonOps.INSTANCE, json)
                .getOrThrow(msg -> new IllegalArgumentException("Bad loot modifier " + id + ": " + msg));
        add(id, modifier);
        return modifier;
    }

    /**
     * Stand-in: reads every data/neoforge/loot_modifiers/global_loot_modifiers.json on the class path
     * ("replace" drops what earlier files listed) and loads each listed data/<ns>/loot_modifiers/<path>.json.
     */
    public static void loadFromClasspath(ClassLoader loader) throws java.io.IOException {
        java.util.Set<ResourceLocation> ids = new java.util.LinkedHashSet<>();
        var files = loader.getResources("data/neoforge/loot_modifiers/global_loot_modifiers.json");
        while (files.hasMoreElements()) {
            try (var in = new java.io.InputStreamReader(files.nextElement().openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                var json = com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) ids.clear();
                json.getAsJsonArray("entries").forEach(e -> ids.add(ResourceLocation.parse(e.getAsString())));
            }
        }
        for (ResourceLocation id : ids) {
            String path = "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json";
            var url = loader.getResource(path);
            if (url == null) throw new java.io.FileNotFoundException(path);
            try (var in = new java.io.InputStreamReader(url.openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                load(id, com.google.gson.JsonParser.parseReader(in));
            }
        }
    }

    /** Stand-in: takes every modifier out of force. */
    public static void clear() { MODIFIERS.clear(); }
}
