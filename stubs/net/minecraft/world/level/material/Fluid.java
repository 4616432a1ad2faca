// Stand-in for Minecraft 1.21.1's Fluid: water, lava or none.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState defaultState;

    protected Fluid(String name) {
        this.name = name;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() { return defaultState; }

    protected boolean isEmpty() { return this == Fluids.EMPTY; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
