// Stand-in for Minecraft 1.21.1's RenderType: a named draw state keyed by texture; one object per name and texture.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> CACHE = new HashMap<>();
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return CACHE.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, texture));
    }

    public static RenderType entityCutout(ResourceLocation texture) { return of("entity_cutout", texture); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return of("entity_cutout_no_cull", texture); }

    public String getName() { return name; }
    /** Stand-in: the texture drawn with. */
    public ResourceLocation getTexture() { return texture; }

    @Override
    public String toString() { return "RenderType[" + name + ":" + texture + "]"; }
}
