// Stand-in for Minecraft's FlowingFluid (stubs/): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Water and lava. Plain flow: a flowing block keeps the strongest horizontal neighbour minus the
 * drop-off (8, falling, when fed from above; gone at 0); fluid falls into free space below,
 * otherwise spreads to the four sides with one less (water: two sources next to each other over
 * solid ground make a source). Each change schedules the next fluid tick.
 */
public abstract class FlowingFluid extends Fluid {
    private static final Direction[] SIDES = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    private final FluidState sourceState;
    private final FluidState[] flowing = new FluidState[18];

    protected FlowingFluid(String name) {
        super(name);
        this.sourceState = new FluidState(this, 8, false);
        for (int a = 1; a <= 8; a++) {
            flowing[a] = new FluidState(this, a, false);
            flowing[a + 9] = new FluidState(this, a, true);
        }
    }

    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    protected abstract boolean isSourceKind();

    protected abstract int getDropOff(LevelReader level);

    protected abstract boolean canConvertToSource(ServerLevel level);

    /** The block (Blocks.WATER / Blocks.LAVA) that holds this fluid. */
    protected abstract Block legacyBlock();

    @Override public FluidState defaultFluidState() { return isSourceKind() ? sourceState : flowing[8]; }

    /** A flowing state, amount 1..8. */
    public FluidState getFlowing(int amount, boolean falling) {
        FlowingFluid f = (FlowingFluid) getFlowing();
        // Amounts outside 1..8 are clamped here; the game sets its 1..8 level property directly
        // and throws on such values.
        int a = Math.max(1, Math.min(8, amount));
        return f.flowing[falling ? a + 9 : a];
    }

    /**
     * The falling flag is ignored here; the game's source state keeps it.
     */
    public FluidState getSource(boolean falling) { return getSource().defaultFluidState(); }

    @Override public boolean isSource(FluidState state) { return isSourceKind(); }

    @Override public int getAmount(FluidState state) { return isSourceKind() ? 8 : state.rawAmount(); }

    @Override public BlockState createLegacyBlock(FluidState state) {
        // Every falling state gives level 8 here; the game adds 8 to 8 minus the amount, so
        // falling amount 3 gives 13.
        int level = state.isSource() ? 0 : state.isFalling() ? 8 : 8 - state.getAmount();
        return legacyBlock().defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }

    @Override protected void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
        if (!fluidState.isSource()) {
            FluidState next = getNewLiquid(level, pos);
            if (next.isEmpty()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                return;
            }
            if (next != fluidState) {
                fluidState = next;
                level.setBlock(pos, next.createLegacyBlock(), Block.UPDATE_ALL);
                level.scheduleTick(pos, next.getType(), getTickDelay(level));
            }
        }
        spread(level, pos, fluidState);
    }

    /** What this (non-source) block should hold given its neighbours. */
    protected FluidState getNewLiquid(ServerLevel level, BlockPos pos) {
        int max = 0;
        int sources = 0;
        for (Direction d : SIDES) {
            FluidState n = level.getBlockState(pos.relative(d)).getFluidState();
            if (n.getType().isSame(this)) {
                if (n.isSource()) sources++;
                max = Math.max(max, n.getAmount());
            }
        }
        if (sources >= 2 && canConvertToSource(level)) {
            BlockState below = level.getBlockState(pos.below());
            if (below.blocksMotion() || below.getFluidState().isSourceOfType(this)) return getSource(false);
        }
        FluidState above = level.getBlockState(pos.above()).getFluidState();
        if (!above.isEmpty() && above.getType().isSame(this)) return getFlowing(8, true);
        int amount = max - getDropOff(level);
        return amount <= 0 ? Fluids.EMPTY.defaultFluidState() : getFlowing(amount, false);
    }

    protected void spread(ServerLevel level, BlockPos pos, FluidState fluidState) {
        if (fluidState.isEmpty()) return;
        BlockPos below = pos.below();
        if (!level.isOutsideBuildHeight(below)) {
            BlockState belowState = level.getBlockState(below);
            if (canFlowInto(belowState, getFlowing(8, true))) {
                spreadTo(level, below, belowState, Direction.DOWN, getFlowing(8, true));
                // Stops here once it can fall; the game still spreads sideways if three or more
                // sources border the block.
                return;
            }
        }
        int amount = fluidState.isSource() || fluidState.isFalling() ? 8 : fluidState.getAmount();
        int next = amount - getDropOff(level);
        if (next <= 0) return;
        FluidState flow = getFlowing(next, false);
        // Every open side gets flow here; the game picks the sides with the shortest path to a
        // drop.
        for (Direction d : SIDES) {
            BlockPos to = pos.relative(d);
            BlockState state = level.getBlockState(to);
            if (canFlowInto(state, flow)) spreadTo(level, to, state, d, flow);
        }
    }

    /** Free space, something the fluid washes away, or weaker fluid of the same kind. */
    protected boolean canFlowInto(BlockState state, FluidState incoming) {
        FluidState there = state.getFluidState();
        if (!there.isEmpty()) {
            if (!there.getType().isSame(this)) return true; // the other fluid: they react
            if (there.isSource()) return false;
            return incoming.isFalling() ? !there.isFalling() : !there.isFalling() && there.getAmount() < incoming.getAmount();
        }
        if (state.isAir() || state.canBeReplaced()) return true;
        return !state.blocksMotion() && !(state.getBlock() instanceof LiquidBlock) && state.getExplosionResistance() < 600.0F
                && !state.hasBlockEntity() && !state.isSignalSource() && !state.is(Blocks.NETHER_PORTAL) && !state.is(Blocks.END_PORTAL);
    }

    protected void spreadTo(ServerLevel level, BlockPos pos, BlockState state, Direction direction, FluidState fluid) {
        FluidState there = state.getFluidState();
        if (!there.isEmpty() && !there.getType().isSame(this)) {
            // Water and lava meet.
            if (this.isSame(Fluids.LAVA) || this.isSame(Fluids.FLOWING_LAVA)) {
                level.setBlock(pos, (direction == Direction.DOWN ? Blocks.STONE : Blocks.COBBLESTONE).defaultBlockState(), Block.UPDATE_ALL);
            } else {
                level.setBlock(pos, (there.isSource() ? Blocks.OBSIDIAN : Blocks.COBBLESTONE).defaultBlockState(), Block.UPDATE_ALL);
            }
            return;
        }
        // Lava drops the replaced block here as water does; the game's lava breaks it without
        // drops.
        if (!state.isAir() && there.isEmpty()) Block.dropResources(state, level, pos);
        level.setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL);
        level.scheduleTick(pos, fluid.getType(), getTickDelay(level));
    }
}
