// Stand-in for Minecraft's Block (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * A kind of block. Its states are made once from createBlockStateDefinition; defaultBlockState()
 * is the one placed by default. Public hooks here (setPlacedBy, playerWillDestroy, playerDestroy,
 * wasExploded, getStateForPlacement) are called by items / the level / explosions.
 */
public class Block extends BlockBehaviour implements ItemLike {
    /** setBlock flags. */
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_SKIP_SHAPE_UPDATE_ON_WIRE = 128;
    public static final int UPDATE_NONE = UPDATE_INVISIBLE;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    public static final int UPDATE_ALL_IMMEDIATE = UPDATE_ALL | UPDATE_IMMEDIATE;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override protected Block asBlock() { return this; }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    /** The state an item places (BlockItem asks this). */
    @Nullable public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public float getExplosionResistance() { return explosionResistance; }

    public SoundType getSoundType(BlockState state) { return soundType; }

    /** Whether an explosion that removes this block drops it. */
    public boolean dropFromExplosion(Explosion explosion) { return true; }

    /** After a BlockItem placed this block (the level already holds it). */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}

    /** Before a player breaks the block; returns the state that is being broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }

    /** After a player broke the block (not in creative): drops it. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        dropResources(state, level, pos);
    }

    /** After an explosion removed the block (TNT primes here). */
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {}

    /** What the block drops when broken (its loot table; see BlockLootTables). */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        return BlockLootTables.drops(state.getBlock());
    }

    /** Spawns the block's drops at pos. */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        if (level.isClientSide()) return;
        for (ItemStack stack : BlockLootTables.drops(state.getBlock())) popResource(level, pos, stack);
    }

    /** Spawns the stack as an item entity in the block space. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        double x = pos.getX() + 0.5 + level.getRandom().nextDouble() * 0.5 - 0.25;
        double y = pos.getY() + 0.5 + level.getRandom().nextDouble() * 0.5 - 0.25 - 0.125;
        double z = pos.getZ() + 0.5 + level.getRandom().nextDouble() * 0.5 - 0.25;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    @Override public Item asItem() {
        Item item = Item.byBlock(this);
        return item == null ? Items.AIR : item;
    }

    /** The block's id: from its properties (setId), else from the registry. */
    @Nullable private Identifier id() {
        if (properties.id() != null) return properties.id().identifier();
        return BuiltInRegistries.BLOCK.getResourceKey(this).map(k -> k.identifier()).orElse(null);
    }

    public String getDescriptionId() {
        Identifier id = id();
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }

    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    @Override public String toString() {
        Identifier id = id();
        return "Block{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
    }
}
