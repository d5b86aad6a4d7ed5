// Stand-in for Minecraft's DispenserBlock (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.Vec3;

/**
 * A dispenser. When it becomes powered (rising edge, TRIGGERED remembers the power) it schedules a
 * tick 4 ticks later and then dispenses one item from a random slot with the item's registered
 * behaviour (registerBehavior), else the default one that throws the item out.
 */
public class DispenserBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    public static final BooleanProperty TRIGGERED = BlockStateProperties.TRIGGERED;
    public static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new IdentityHashMap<>();
    private static final DispenseItemBehavior DEFAULT_BEHAVIOR = new DefaultDispenseItemBehavior();
    private static final SoundEvent FAIL = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.dispenser.fail"));

    public DispenserBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TRIGGERED, false));
    }

    public static void registerBehavior(ItemLike item, DispenseItemBehavior behavior) {
        DISPENSER_REGISTRY.put(item.asItem(), behavior);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TRIGGERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new DispenserBlockEntity(pos, state); }

    /**
     * The level is ignored here; Minecraft's DispenserBlock also falls back to the default
     * behaviour for items not enabled in the level's feature set.
     */
    protected DispenseItemBehavior getDispenseMethod(Level level, ItemStack stack) {
        DispenseItemBehavior b = DISPENSER_REGISTRY.get(stack.getItem());
        return b != null ? b : DEFAULT_BEHAVIOR;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        boolean powered = level.hasNeighborSignal(pos) || level.hasNeighborSignal(pos.above());
        boolean triggered = state.getValue(TRIGGERED);
        if (powered && !triggered) {
            level.scheduleTick(pos, this, 4);
            level.setBlock(pos, state.setValue(TRIGGERED, true), UPDATE_CLIENTS);
        } else if (!powered && triggered) {
            level.setBlock(pos, state.setValue(TRIGGERED, false), UPDATE_CLIENTS);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        dispenseFrom(level, state, pos);
    }

    protected void dispenseFrom(ServerLevel level, BlockState state, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof DispenserBlockEntity)) return;
        DispenserBlockEntity be = (DispenserBlockEntity) level.getBlockEntity(pos);
        BlockSource source = new BlockSource(level, pos, state, be);
        int slot = be.getRandomSlot(level.random);
        if (slot < 0) {
            // Plays the fail sound directly, where Minecraft's DispenserBlock sends a level event
            // for clients to play.
            level.playSound(null, pos, FAIL, SoundSource.BLOCKS, 1.0F, 1.2F);
            return;
        }
        ItemStack stack = be.getItem(slot);
        DispenseItemBehavior behavior = getDispenseMethod(level, stack);
        if (behavior != DispenseItemBehavior.NOOP) be.setItem(slot, behavior.dispense(source, stack));
    }

    /** Where dispensed things appear: 0.7 blocks from the centre towards the front. */
    public static Vec3 getDispensePosition(BlockSource source) {
        return getDispensePosition(source.center(), source.state().getValue(FACING));
    }

    public static Vec3 getDispensePosition(Vec3 center, Direction direction) {
        return center.add(0.7 * direction.getStepX(), 0.7 * direction.getStepY(), 0.7 * direction.getStepZ());
    }
}
