// Stand-in for Minecraft's SoulFireBlock (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** Blue fire that stays only on soul sand / soul soil, never spreads. */
public class SoulFireBlock extends BaseFireBlock {
    public SoulFireBlock(Properties properties) { super(properties, 2.0F); }

    public static boolean canSurviveOnBlock(BlockState state) {
        return state.is(Blocks.SOUL_SAND) || state.is(Blocks.SOUL_SOIL);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return canSurviveOnBlock(level.getBlockState(pos.below()));
    }
}
