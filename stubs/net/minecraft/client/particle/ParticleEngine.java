// Stand-in for Minecraft 1.21.1's ParticleEngine: keeps the particles created, ticks them until they expire.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    private static final int MAX_PARTICLES = 16384;
    protected ClientLevel level;
    /** Stand-in: every live particle. */
    public final List<Particle> particles = new ArrayList<>();
    /** Stand-in: how many particles were ever created. */
    public int created;

    public ParticleEngine(ClientLevel level) {
        this.level = level;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ClientLevel lvl = level != null ? level : net.minecraft.client.Minecraft.getInstance().level;
        if (lvl == null) return null;
        Particle particle = new Spawned(lvl, options, x, y, z, xd, yd, zd);
        add(particle);
        return particle;
    }

    public void add(Particle particle) {
        if (particles.size() >= MAX_PARTICLES) particles.remove(0);
        // Live at once; Minecraft queues new particles until its next tick.
        particles.add(particle);
        created++;
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    /** Stand-in: a particle made from options, keeping them so tests can read the kind. */
    public static final class Spawned extends Particle {
        public final ParticleOptions options;

        Spawned(ClientLevel level, ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
            super(level, x, y, z, xd, yd, zd);
            this.options = options;
        }
    }
}
