// Stand-in for Minecraft 1.21.1's LiquidBlock: a block holding a source fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    protected final Fluid fluid;

    /** Stand-in constructor (the real one takes a FlowingFluid). */
    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    /**
     * Always the source; Minecraft reads the level.
     */
    @Override
    protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
}
