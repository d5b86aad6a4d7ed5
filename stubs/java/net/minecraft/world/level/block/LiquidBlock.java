// Stand-in for Minecraft's LiquidBlock (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.redstone.Orientation;

/**
 * The block holding water or lava. LEVEL 0 = source, 1..7 = flowing (weaker as it grows),
 * 8..15 = falling. Placing it or changing a neighbour schedules a fluid tick; lava touching water
 * hardens (source: obsidian, flowing: cobblestone).
 */
public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;

    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        if (level == 0) return fluid.getSource(false);
        boolean falling = level >= 8;
        return fluid.getFlowing(falling ? 8 : 8 - level, falling);
    }

    @Override
    protected boolean canBeReplaced(BlockState state) { return true; }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (shouldSpreadLiquid(level, pos, state)) {
            level.scheduleTick(pos, state.getFluidState().getType(), fluid.getTickDelay(level));
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        if (shouldSpreadLiquid(level, pos, state)) {
            level.scheduleTick(pos, state.getFluidState().getType(), fluid.getTickDelay(level));
        }
    }

    /** Lava next to water hardens here (and returns false); otherwise the fluid should tick. */
    private boolean shouldSpreadLiquid(Level level, BlockPos pos, BlockState state) {
        // Only lava meeting water is handled, with no fizz effect; the game also fizzes there and
        // turns lava over soul soil beside blue ice into basalt.
        if (fluid.isSame(Fluids.LAVA)) {
            for (Direction d : Direction.values()) {
                if (d == Direction.DOWN) continue;
                FluidState n = level.getFluidState(pos.relative(d));
                if (!n.isEmpty() && n.getType().isSame(Fluids.WATER)) {
                    Block result = state.getFluidState().isSource() ? Blocks.OBSIDIAN : Blocks.COBBLESTONE;
                    level.setBlock(pos, result.defaultBlockState(), UPDATE_ALL);
                    return false;
                }
            }
        }
        return true;
    }
}
