// Stand-in for Minecraft 1.21.1's GameProfileCache: profiles of players who have been on the server.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Map<UUID, String> names;

    /** Stand-in: backed by the given map of UUID to name (kept across stand-in restarts). */
    public GameProfileCache(Map<UUID, String> names) { this.names = names; }

    public void add(GameProfile profile) { names.put(profile.getId(), profile.getName()); }

    public Optional<GameProfile> get(UUID id) {
        String name = names.get(id);
        return name == null ? Optional.empty() : Optional.of(new GameProfile(id, name));
    }

    public Optional<GameProfile> get(String name) {
        for (Map.Entry<UUID, String> e : names.entrySet())
            if (e.getValue().equalsIgnoreCase(name)) return Optional.of(new GameProfile(e.getKey(), e.getValue()));
        return Optional.empty();
    }
}
