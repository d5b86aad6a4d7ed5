package net.valreren.tonitnt.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The TNT workbench. Using it opens the workbench menu over the inputs and output kept in its
 * {@link TntWorkbenchBlockEntity}.
 */
public class TntWorkbenchBlock extends Block implements EntityBlock {

    public TntWorkbenchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TntWorkbenchBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The server opens the menu; the client only swings the arm and waits for it.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof TntWorkbenchBlockEntity workbench) {
            player.openMenu(workbench);
        }
        return InteractionResult.SUCCESS;
    }
}
