// Stand-in for Minecraft 1.21.1's ParticleOptions: a particle kind with its settings.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
