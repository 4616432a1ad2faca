package com.renrodex.cloud;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * The cloud dimension: names the level and answers "is this the cloud?".
 */
public final class CloudDimension {
    private CloudDimension() {}

    /**
     * Registry key for the cloud level; the namespace and path must match the dimension's data
     * files, or lookups for this key find no level.
     */
    public static final ResourceKey<Level> KEY = ResourceKey.create(
            Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "cloud_house"));

    /**
     * Compares dimension keys by equality, so any level object for this dimension counts, whatever
     * instance holds it.
     */
    public static boolean isCloud(Level level) {
        return level.dimension().equals(KEY);
    }
}
