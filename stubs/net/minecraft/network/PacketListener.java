// Stand-in for Minecraft 1.21.1's PacketListener: the side that handles packets.
package net.minecraft.network;

/**
 * Empty here, unlike Minecraft's, which declares handler methods.
 */
public interface PacketListener {
}
