// Stand-in for NeoForge 21.1's ModContainer: the mod's id and the configs registered on it.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }

    /** Registers the spec and reads config/FILE from the working directory, as the loader does. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
        // Read now; NeoForge reads config files later, server ones per world.
        spec.load(Path.of("config", fileName));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
