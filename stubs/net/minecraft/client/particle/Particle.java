// Stand-in for Minecraft 1.21.1's Particle: position, motion and a lifetime that runs out.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    protected final RandomSource random = RandomSource.create();

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    /**
     * Keeps the given speeds exactly; the game's constructor adds random spread to them and
     * rescales them.
     */
    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Moves by the speeds alone, with no gravity, friction or block collision, all of which the
     * game's tick applies.
     */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
        } else {
            setPos(x + xd, y + yd, z + zd);
        }
    }

    public int getLifetime() { return lifetime; }
    public void setLifetime(int lifetime) { this.lifetime = lifetime; }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    /** Stand-in: where the particle is now. */
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
