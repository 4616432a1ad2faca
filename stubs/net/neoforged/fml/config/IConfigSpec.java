// Stand-in for NeoForge 21.1's IConfigSpec: a config spec that a file can be read into.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Reads the file when it is there; values it lacks keep their defaults. */
    void load(Path file);
}
