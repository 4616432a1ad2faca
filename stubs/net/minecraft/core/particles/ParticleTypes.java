// Stand-in for Minecraft 1.21.1's ParticleTypes: the vanilla particle kinds the mod uses.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake");
    public static final SimpleParticleType WHITE_ASH = simple("white_ash");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType REVERSE_PORTAL = simple("reverse_portal");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final SimpleParticleType DRAGON_BREATH = simple("dragon_breath");
    public static final SimpleParticleType WAX_ON = simple("wax_on");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType CRIMSON_SPORE = simple("crimson_spore");
    public static final ParticleType<DustParticleOptions> DUST = named(new ParticleType<>(false), "dust");

    private static SimpleParticleType simple(String name) {
        return named(new SimpleParticleType(false), name);
    }

    /**
     * Only sets the id: nothing is added to BuiltInRegistries.PARTICLE_TYPE, whereas the game
     * registers each vanilla particle type under this id.
     */
    private static <T extends ParticleType<?>> T named(T type, String name) {
        type.id = ResourceLocation.withDefaultNamespace(name);
        return type;
    }
}
