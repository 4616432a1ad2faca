// Stand-in for Minecraft 1.21.1's ParticleType (codecs left out).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    /** Stand-in: the id it is known by (set by ParticleTypes). */
    ResourceLocation id;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    /** Stand-in: the particle type's id, as in the particle type registry. */
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
