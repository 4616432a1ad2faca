// Stand-in for NeoForge 21.1's IPayloadContext: where a payload arrived and how to act on it.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player. */
    Player player();

    /** The direction the payload travelled. */
    PacketFlow flow();

    /** Stand-in: runs the work at once (there is one thread here). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    <T> CompletableFuture<T> enqueueWork(Supplier<T> task);
}
