// Stand-in for Minecraft 1.21.1's FluidState (source fluids only).
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return type.isEmpty(); }

    public boolean is(Fluid fluid) { return type == fluid; }

    public int getAmount() { return isEmpty() ? 0 : 8; }

    @Override
    public String toString() { return "FluidState{" + type + "}"; }
}
