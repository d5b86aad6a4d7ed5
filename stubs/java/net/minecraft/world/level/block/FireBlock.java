// Stand-in for Minecraft's FireBlock (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Normal fire. Each scheduled tick (every 30..39 ticks) it ages, may burn away flammable
 * neighbours (TNT among them is primed), spreads into air next to flammable blocks and dies out
 * with no fuel. Flammability comes from FlammableBlockRegistry's default instance
 * (burn = ignite odds, spread = burn-away odds).
 */
public class FireBlock extends BaseFireBlock {
    public static final int MAX_AGE = 15;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    public FireBlock(Properties properties) {
        super(properties, 1.0F);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    public BlockState getStateForPlacement(BlockGetter level, BlockPos pos) { return defaultBlockState(); }

    private static int fireTickDelay(RandomSource random) { return 30 + random.nextInt(10); }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP) || isValidFireLocation(level, pos);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        level.scheduleTick(pos, this, fireTickDelay(level.getRandom()));
    }

    /** Ignite odds of a block (chance fire spreads onto/next to it); 0 = not flammable. */
    public int getIgniteOdds(BlockState state) {
        FlammableBlockRegistry.Entry e = FlammableBlockRegistry.getDefaultInstance().get(state.getBlock());
        return e == null ? 0 : e.getBurnChance();
    }

    /** Burn odds of a block (chance fire consumes it). */
    public int getBurnOdds(BlockState state) {
        FlammableBlockRegistry.Entry e = FlammableBlockRegistry.getDefaultInstance().get(state.getBlock());
        return e == null ? 0 : e.getSpreadChance();
    }

    protected boolean canBurn(BlockState state) { return getIgniteOdds(state) > 0; }

    private boolean isValidFireLocation(BlockGetter level, BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (canBurn(level.getBlockState(pos.relative(d)))) return true;
        }
        return false;
    }

    private static boolean isInfiniburn(BlockState below) {
        // Hard-codes netherrack and magma, where Minecraft reads the dimension's infiniburn block
        // tag.
        return below.is(Blocks.NETHERRACK) || below.is(Blocks.MAGMA_BLOCK);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Runs whatever the game rules say, while Minecraft's FireBlock skips the rest of the tick
        // when the fire-tick rule is off.
        level.scheduleTick(pos, this, fireTickDelay(random));
        if (!state.canSurvive(level, pos)) {
            level.removeBlock(pos, false);
            return;
        }
        BlockState below = level.getBlockState(pos.below());
        boolean infiniburn = isInfiniburn(below);
        int age = state.getValue(AGE);
        int newAge = Math.min(MAX_AGE, age + random.nextInt(3) / 2);
        if (age != newAge) {
            state = state.setValue(AGE, newAge);
            level.setBlock(pos, state, UPDATE_INVISIBLE);
        }
        // No rain check here, while Minecraft's FireBlock may also put out fire near rain at this
        // point.
        if (!infiniburn) {
            if (!isValidFireLocation(level, pos)) {
                if (!below.isFaceSturdy(level, pos.below(), Direction.UP) || age > 3) level.removeBlock(pos, false);
                return;
            }
            if (age == MAX_AGE && random.nextInt(4) == 0 && !canBurn(below)) {
                level.removeBlock(pos, false);
                return;
            }
        }
        checkBurnOut(level, pos.east(), 300, random, age);
        checkBurnOut(level, pos.west(), 300, random, age);
        checkBurnOut(level, pos.below(), 250, random, age);
        checkBurnOut(level, pos.above(), 250, random, age);
        checkBurnOut(level, pos.north(), 300, random, age);
        checkBurnOut(level, pos.south(), 300, random, age);

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = -1; dy <= 4; dy++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    int h = 100;
                    if (dy > 1) h += (dy - 1) * 100;
                    BlockPos p = pos.offset(dx, dy, dz);
                    int odds = getIgniteOddsAround(level, p);
                    if (odds <= 0) continue;
                    // The 2 is fixed, where Minecraft uses the difficulty id, so this stub spreads
                    // as on normal difficulty.
                    int chance = (odds + 40 + 2 * 7) / (age + 30);
                    if (chance > 0 && random.nextInt(h) <= chance) {
                        int a = Math.min(MAX_AGE, age + random.nextInt(5) / 4);
                        level.setBlock(p, getStateForPlacement(level, p).setValue(AGE, a), UPDATE_ALL);
                    }
                }
            }
        }
    }

    private void checkBurnOut(Level level, BlockPos pos, int chance, RandomSource random, int age) {
        BlockState state = level.getBlockState(pos);
        int odds = getBurnOdds(state);
        if (random.nextInt(chance) < odds) {
            // No rain check, while Minecraft only turns the burnt block into fire when it is not
            // raining there.
            if (random.nextInt(age + 10) < 5) {
                int a = Math.min(age + random.nextInt(5) / 4, MAX_AGE);
                level.setBlock(pos, getStateForPlacement(level, pos).setValue(AGE, a), UPDATE_ALL);
            } else {
                level.removeBlock(pos, false);
            }
            if (state.getBlock() instanceof TntBlock) TntBlock.prime(level, pos);
        }
    }

    private int getIgniteOddsAround(LevelReader level, BlockPos pos) {
        if (!level.isEmptyBlock(pos)) return 0;
        int max = 0;
        for (Direction d : Direction.values()) {
            BlockState s = level.getBlockState(pos.relative(d));
            max = Math.max(getIgniteOdds(s), max);
        }
        return max;
    }

    /** The vanilla flammable blocks, into FlammableBlockRegistry's default instance. */
    public static void bootStrap() {
        // Registers only these few blocks, far fewer than Minecraft's own flammable list.
        FlammableBlockRegistry r = FlammableBlockRegistry.getDefaultInstance();
        Block[] planks = {Blocks.OAK_PLANKS, Blocks.SPRUCE_PLANKS, Blocks.BIRCH_PLANKS, Blocks.JUNGLE_PLANKS,
                Blocks.OAK_STAIRS, Blocks.SPRUCE_STAIRS, Blocks.OAK_FENCE, Blocks.CRAFTING_TABLE};
        for (Block b : planks) r.add(b, 5, 20);
        Block[] logs = {Blocks.OAK_LOG, Blocks.SPRUCE_LOG, Blocks.BIRCH_LOG, Blocks.JUNGLE_LOG, Blocks.STRIPPED_OAK_LOG};
        for (Block b : logs) r.add(b, 5, 5);
        Block[] leaves = {Blocks.OAK_LEAVES, Blocks.SPRUCE_LEAVES, Blocks.JUNGLE_LEAVES};
        for (Block b : leaves) r.add(b, 30, 60);
        for (Block b : Blocks.WOOL.all()) r.add(b, 30, 60);
        r.add(Blocks.TNT, 15, 100);
        r.add(Blocks.SHORT_GRASS, 60, 100);
        r.add(Blocks.POPPY, 60, 100);
        r.add(Blocks.COAL_BLOCK, 5, 5);
        r.add(Blocks.HAY_BLOCK, 60, 20);
        r.add(Blocks.BOOKSHELF, 30, 20);
    }
}
