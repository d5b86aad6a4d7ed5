package net.valreren.tonitnt.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.valreren.tonitnt.custom.CustomDesign;
import net.valreren.tonitnt.custom.CustomTnt;
import net.valreren.tonitnt.entity.PrimedExpansionTnt;
import net.valreren.tonitnt.item.CustomTntItem;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

import org.jetbrains.annotations.Nullable;

/**
 * The block behind a custom TNT stack. The design is stored in a {@link CustomTntBlockEntity},
 * so a placed TNT keeps the design of the item it was placed from.
 */
public class CustomTntBlock extends TntExpansionBlock implements EntityBlock {

    /**
     * Which registered tnt type's look the block shows; sized to the registered types.
     */
    public static final IntegerProperty LOOK = IntegerProperty.create("look", 0, TntTypes.values().size() - 1);

    public CustomTntBlock(BlockBehaviour.Properties properties) {
        super(TntTypes.fallback(), properties);
        // Every block starts with look 0; setPlacedBy sets the real look once the placed stack's
        // design is known.
        registerDefaultState(defaultBlockState().setValue(LOOK, 0));
    }

    /** The look index for a tnt id: the type's order, clamped to the property range; 0 when unknown. */
    public static int lookIndex(String tntId) {
        TntType type = TntTypes.find(tntId);
        // The clamp keeps the value inside LOOK's range, since setValue rejects values outside it.
        // For example, with five registered types, order 7 gives index 4.
        return type == null ? 0 : Math.min(type.order(), TntTypes.values().size() - 1);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(LOOK);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CustomTntBlockEntity(pos, state);
    }

    /**
     * The design of the block entity at the position; without one, the design currently being
     * placed, or else the defaults.
     */
    private static CustomDesign designAt(Level level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof CustomTntBlockEntity be) return be.design();
        // No block entity yet, as during placement, so the design being placed is used. When that
        // is absent or does not decode, the defaults are used.
        CustomDesign placing = CustomDesign.decode(CustomTnt.PLACING.get());
        return placing != null ? placing : CustomDesign.defaults();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        CustomDesign design = CustomTntItem.design(stack);
        // Store the design in the block entity before the look is set on the block state.
        if (level.getBlockEntity(pos) instanceof CustomTntBlockEntity be) be.setDesign(design);
        // The look comes from the stack's design, so the rendered block matches what the block
        // entity stores.
        level.setBlock(pos, state.setValue(LOOK, lookIndex(design.look())), Block.UPDATE_ALL);
    }

    /**
     * Breaking the block drops a stack carrying its design.
     */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // No drop in creative.
        if (!level.isClientSide() && !player.isCreative()) popResource(level, pos, CustomTntItem.stack(designAt(level, pos)));
        return super.playerWillDestroy(level, pos, state, player);
    }

    /**
     * Primes the design recorded when the block entity was removed, with a shortened random fuse.
     */
    @Override
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
        if (level.isClientSide()) return;
        // The key is the current game time plus the packed position, which must match what
        // setRemoved recorded. So a record is found only when the explosion falls in the same game
        // tick as the removal.
        CustomDesign design = CustomDesign.decode(CustomTnt.takeRemoved(level.getGameTime(), pos.asLong()));
        // When nothing was recorded for this spot and tick, nothing is primed.
        if (design == null) return;
        PrimedExpansionTnt tnt = PrimedExpansionTnt.createCustom(
                level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, design, explosion.getIndirectSourceEntity());
        int fuse = tnt.getFuse();
        // The minimum of 1 keeps nextInt from getting 0, which would throw for fuses under 4. With
        // fuse 80 the result is nextInt(20) + 10, so 10 to 29 ticks.
        tnt.setFuse(level.random.nextInt(Math.max(1, fuse / 4)) + fuse / 8);
        level.addFreshEntity(tnt);
    }

    @Override
    protected void prime(Level level, BlockPos pos, @Nullable LivingEntity igniter) {
        // The primed entity is spawned only on the server.
        if (level.isClientSide()) return;
        PrimedExpansionTnt tnt = PrimedExpansionTnt.createCustom(
                level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, designAt(level, pos), igniter);
        level.addFreshEntity(tnt);
        // A null player makes the sound reach every nearby player, including the igniter.
        level.playSound(null, tnt.getX(), tnt.getY(), tnt.getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.gameEvent(igniter, GameEvent.PRIME_FUSE, pos);
    }
}
