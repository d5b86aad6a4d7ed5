// Stand-in for Minecraft's BaseFireBlock (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Fire and soul fire: burns entities inside, goes out where it cannot stay. */
public abstract class BaseFireBlock extends Block {
    private final float fireDamage;

    protected BaseFireBlock(Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }

    /** The fire for this spot: soul fire on soul sand / soul soil, else normal fire. */
    public static BlockState getState(BlockGetter level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        if (SoulFireBlock.canSurviveOnBlock(below)) return Blocks.SOUL_FIRE.defaultBlockState();
        return ((FireBlock) Blocks.FIRE).getStateForPlacement(level, pos);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock()) && !state.canSurvive(level, pos)) {
            level.removeBlock(pos, false);
        }
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!entity.fireImmune()) {
            if (entity.getRemainingFireTicks() < 0) entity.setRemainingFireTicks(entity.getRemainingFireTicks() + 1);
            else entity.igniteForSeconds(8.0F);
        }
    }
}
