// Stand-in for Minecraft's EmptyFluid (stubs/): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** No fluid. */
public class EmptyFluid extends Fluid {
    private final FluidState state = new FluidState(this, 0, false);

    public EmptyFluid() { super("empty"); }

    @Override public FluidState defaultFluidState() { return state; }
    @Override public int getTickDelay(LevelReader level) { return 0; }
    @Override public boolean isSource(FluidState s) { return false; }
    @Override public int getAmount(FluidState s) { return 0; }
    @Override public BlockState createLegacyBlock(FluidState s) { return Blocks.AIR.defaultBlockState(); }
    @Override protected boolean isEmpty() { return true; }
}
