package net.valreren.tonitnt.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.tonitnt.entity.PrimedExpansionTnt;
import net.valreren.tonitnt.tnt.TntType;

import org.jetbrains.annotations.Nullable;

/**
 * The block of a TNT type. Flint and steel, a fire charge, redstone power or a nearby explosion
 * turn it into a {@link PrimedExpansionTnt} of its type.
 *
 * <p>A type without a behaviour (the uranium ore) is never primed; it stays an ordinary block.
 */
public class TntExpansionBlock extends Block {

    private final TntType type;

    public TntExpansionBlock(TntType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }

    public TntType type() {
        return type;
    }

    /** False for a type with no behaviour, which priming would leave with nothing to detonate. */
    private boolean explosive() {
        return type != null && type.behavior() != null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Placed onto a powered spot: primes at once. Only a new block counts, not a state change.
        if (!oldState.is(state.getBlock()) && explosive() && level.hasNeighborSignal(pos)) {
            prime(level, pos, null);
            level.removeBlock(pos, false);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        if (explosive() && level.hasNeighborSignal(pos)) {
            prime(level, pos, null);
            level.removeBlock(pos, false);
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        if (!explosive() || !(stack.is(Items.FLINT_AND_STEEL) || stack.is(Items.FIRE_CHARGE))) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        // Primed before the block goes, so a subclass can still read the block entity.
        prime(level, pos, player);
        level.removeBlock(pos, false);
        Item item = stack.getItem();
        // Flint and steel wears by one use; a fire charge is used up.
        if (stack.is(Items.FLINT_AND_STEEL)) {
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        } else {
            stack.consume(1, player);
        }
        player.awardStat(Stats.ITEM_USED.get(item));
        return InteractionResult.SUCCESS;
    }

    /** A TNT blown up primes instead of dropping, as vanilla TNT does; the ore drops. */
    @Override
    public boolean dropFromExplosion(Explosion explosion) {
        return !explosive();
    }

    /**
     * Blown up by another explosion: primes with a shortened random fuse, the same formula as
     * {@link CustomTntBlock#wasExploded}.
     */
    @Override
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
        if (!explosive()) return;
        PrimedExpansionTnt tnt = PrimedExpansionTnt.create(
                level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, type, explosion.getIndirectSourceEntity());
        int fuse = tnt.getFuse();
        // With fuse 80 the result is nextInt(20) + 10, so 10 to 29 ticks.
        tnt.setFuse(level.random.nextInt(Math.max(1, fuse / 4)) + fuse / 8);
        level.addFreshEntity(tnt);
    }

    /** Spawns the primed TNT of this block's type; the caller removes the block. */
    protected void prime(Level level, BlockPos pos, @Nullable LivingEntity igniter) {
        // The primed entity is spawned only on the server.
        if (level.isClientSide()) return;
        PrimedExpansionTnt tnt = PrimedExpansionTnt.create(
                level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, type, igniter);
        level.addFreshEntity(tnt);
        level.playSound(null, tnt.getX(), tnt.getY(), tnt.getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.gameEvent(igniter, GameEvent.PRIME_FUSE, pos);
    }
}
