// Stand-in for Minecraft's FallingBlock (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;

/** Sand, gravel, concrete powder: two ticks after placing or a neighbour change, falls if unsupported. */
public class FallingBlock extends Block {
    public FallingBlock(Properties properties) { super(properties); }

    protected int getDelayAfterPlace() { return 2; }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        level.scheduleTick(pos, this, getDelayAfterPlace());
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        // Minecraft's FallingBlock schedules this tick from updateShape rather than from
        // neighborChanged.
        level.scheduleTick(pos, this, getDelayAfterPlace());
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (isFree(level.getBlockState(pos.below())) && pos.getY() > level.getMinY()) {
            FallingBlockEntity.fall(level, pos, state);
        }
    }

    public static boolean isFree(BlockState state) {
        return state.isAir() || state.getBlock() instanceof BaseFireBlock || state.liquid() || state.canBeReplaced();
    }
}
