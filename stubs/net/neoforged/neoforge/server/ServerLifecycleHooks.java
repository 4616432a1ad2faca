// Stand-in for NeoForge 21.1's ServerLifecycleHooks: the running server.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Stand-in: set by MinecraftServer when it starts and cleared when it stops. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
