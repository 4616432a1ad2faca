// Stand-in for Minecraft 1.21.1's DeltaTracker: frame timing handed to GUI layers.
package net.minecraft.client;

/**
 * Has none of Minecraft's delta getters.
 */
public interface DeltaTracker {
    DeltaTracker ZERO = new DefaultValue(0.0F);
    DeltaTracker ONE = new DefaultValue(1.0F);

    record DefaultValue(float value) implements DeltaTracker {
    }
}
