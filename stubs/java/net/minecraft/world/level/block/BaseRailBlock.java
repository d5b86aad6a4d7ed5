// Stand-in for Minecraft's BaseRailBlock (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;

/** Rails: need a solid block below; placed along the player's facing. */
public abstract class BaseRailBlock extends Block {
    private final boolean isStraight;

    protected BaseRailBlock(boolean isStraight, Properties properties) {
        super(properties);
        this.isStraight = isStraight;
    }

    public static boolean isRail(Level level, BlockPos pos) { return isRail(level.getBlockState(pos)); }

    public static boolean isRail(BlockState state) { return state.getBlock() instanceof BaseRailBlock; }

    public boolean isStraight() { return isStraight; }

    public abstract Property<RailShape> getShapeProperty();

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    /**
     * The game's rail also sets WATERLOGGED from the fluid at the placement spot. This stub sets
     * only the shape property.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction d = context.getHorizontalDirection();
        RailShape shape = d == Direction.EAST || d == Direction.WEST ? RailShape.EAST_WEST : RailShape.NORTH_SOUTH;
        return defaultBlockState().setValue(getShapeProperty(), shape);
    }
}
