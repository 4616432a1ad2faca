// Stand-in for Minecraft 1.21.1's ServerAdvancementManager: advancements read from
// data/<ns>/advancement/**/*.json resources.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.StandInResources;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAdvancementManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerAdvancementManager");
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        // Advancements are read once, at construction; the game rereads them on every data pack
        // reload and builds a parent tree, which this stub lacks.
        for (Map.Entry<ResourceLocation, URL> e : StandInResources.list("advancement").entrySet()) {
            try (Reader r = new InputStreamReader(e.getValue().openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                advancements.put(e.getKey(), new AdvancementHolder(e.getKey(), Advancement.fromJson(json)));
            } catch (Exception ex) {
                LOGGER.error("Parsing error loading custom advancement {}: {}", e.getKey(), ex.toString());
            }
        }
        LOGGER.info("Loaded {} advancements", advancements.size());
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }

}
