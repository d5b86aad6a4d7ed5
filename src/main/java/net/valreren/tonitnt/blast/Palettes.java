package net.valreren.tonitnt.blast;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Ready-to-use palettes. A null result leaves the existing block in place. */
public final class Palettes {
    /**
     * Resolved once and reused, so the lambdas below never look up the air state again.
     */
    private static final BlockState AIR_STATE = Blocks.AIR.defaultBlockState();

    private Palettes() {
    }

    /** Everything becomes air. */
    public static final BlastPalette AIR = (rnd, old, d, y, depth) -> AIR_STATE;

    /** Default: mostly air, with some blocks near the edge left in place. */
    public static final BlastPalette RUBBLE = (rnd, old, d, y, depth) ->
            (d > 0.75 && rnd.nextFloat() < 0.10f) ? null : AIR_STATE;

    // ---- surface palettes (depth = blocks below the surface) ---------

    public static final BlastPalette NETHER = (rnd, old, d, y, depth) -> {
        // Negative depth is above the surface, so everything over the ground is cleared.
        if (depth < 0) return AIR_STATE;
        if (depth == 0) {
            // One draw is split into cumulative bands: lava 6%, soul sand 12%, magma 6%,
            // netherrack the remaining 76%.
            float f = rnd.nextFloat();
            if (f < 0.06f) return Blocks.LAVA.defaultBlockState();
            if (f < 0.18f) return Blocks.SOUL_SAND.defaultBlockState();
            if (f < 0.24f) return Blocks.MAGMA_BLOCK.defaultBlockState();
            return Blocks.NETHERRACK.defaultBlockState();
        }
        return rnd.nextFloat() < 0.04f ? Blocks.NETHER_QUARTZ_ORE.defaultBlockState()
                : Blocks.NETHERRACK.defaultBlockState();
    };

    public static final BlastPalette END = (rnd, old, d, y, depth) -> {
        if (depth < 0) return AIR_STATE;
        if (depth == 0 && rnd.nextFloat() < 0.03f) return Blocks.OBSIDIAN.defaultBlockState();
        return Blocks.END_STONE.defaultBlockState();
    };

    public static final BlastPalette DESERT = (rnd, old, d, y, depth) -> {
        if (depth < 0) return AIR_STATE;
        if (depth <= 4) return Blocks.SAND.defaultBlockState();
        if (depth <= 9) return Blocks.SANDSTONE.defaultBlockState();
        return Blocks.STONE.defaultBlockState();
    };

    public static final BlastPalette OVERWORLD = (rnd, old, d, y, depth) -> {
        if (depth < 0) return AIR_STATE;
        if (depth == 0) return Blocks.GRASS_BLOCK.defaultBlockState();
        if (depth <= 4) return Blocks.DIRT.defaultBlockState();
        return Blocks.STONE.defaultBlockState();
    };

    public static final BlastPalette JUNGLE = (rnd, old, d, y, depth) -> {
        // Depths -1 to -5 can get leaves; they are marked persistent so they are not tied to any
        // log.
        if (depth < 0) {
            // Occasional persistent leaves within a few blocks above the surface.
            if (depth > -6 && rnd.nextFloat() < 0.06f) {
                return Blocks.JUNGLE_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
            }
            return AIR_STATE;
        }
        if (depth == 0)
            return rnd.nextFloat() < 0.05f ? Blocks.JUNGLE_LOG.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState();
        if (depth <= 4) return Blocks.DIRT.defaultBlockState();
        return Blocks.STONE.defaultBlockState();
    };

    public static final BlastPalette OCEAN = (rnd, old, d, y, depth) -> {
        if (depth < 0) return AIR_STATE;
        // Cells past 0.88 form a gravel and sand rim (30/70), and everything inside it becomes
        // water.
        if (d > 0.88) return rnd.nextFloat() < 0.30f ? Blocks.GRAVEL.defaultBlockState()
                : Blocks.SAND.defaultBlockState();
        return Blocks.WATER.defaultBlockState(); // fills the cavity with water
    };

    public static final BlastPalette VOLCANO = (rnd, old, d, y, depth) -> {
        // Ignores depth, so air above the surface is filled too: a lava core, then a magma ring,
        // then basalt with 20% blackstone.
        if (d < 0.30) return Blocks.LAVA.defaultBlockState();
        if (d < 0.45) return Blocks.MAGMA_BLOCK.defaultBlockState();
        return rnd.nextFloat() < 0.20f ? Blocks.BLACKSTONE.defaultBlockState()
                : Blocks.BASALT.defaultBlockState();
    };

    /** Black concrete powder, glass and tuff on the surface. */
    public static final BlastPalette GLASSED = (rnd, old, d, y, depth) -> {
        if (depth < 0) return AIR_STATE;
        if (depth == 0) {
            // Bands: 45% concrete powder, 15% glass, 40% tuff.
            float f = rnd.nextFloat();
            if (f < 0.45f) return Blocks.BLACK_CONCRETE_POWDER.defaultBlockState();
            if (f < 0.60f) return Blocks.GLASS.defaultBlockState();
            return Blocks.TUFF.defaultBlockState();
        }
        return null; // deeper blocks are left as they are
    };

    public static final BlastPalette SNOW = (rnd, old, d, y, depth) -> {
        if (depth < 0) return AIR_STATE;
        if (depth <= 1) return Blocks.SNOW_BLOCK.defaultBlockState();
        if (depth <= 4) return Blocks.POWDER_SNOW.defaultBlockState();
        return Blocks.PACKED_ICE.defaultBlockState();
    };

    /**
     * Ignores depth, so cells above the surface become ice as well.
     */
    public static final BlastPalette ICE = (rnd, old, d, y, depth) -> {
        float f = rnd.nextFloat();
        if (f < 0.15f) return Blocks.BLUE_ICE.defaultBlockState();
        if (f < 0.55f) return Blocks.PACKED_ICE.defaultBlockState();
        return Blocks.ICE.defaultBlockState();
    };

    /** Altitude-aware: often snow above y 140, otherwise stone with andesite, cobblestone and rare ores. */
    public static final BlastPalette MOUNTAIN = (rnd, old, d, y, depth) -> {
        // One draw serves every check. Above y 140, f under 0.5 already gives snow, so the ore and
        // rock bands (all below 0.5) are never reached and only snow or stone comes out there.
        float f = rnd.nextFloat();
        if (y > 140 && f < 0.5f) return Blocks.SNOW_BLOCK.defaultBlockState();
        if (f < 0.008f) return Blocks.IRON_ORE.defaultBlockState();
        if (f < 0.012f) return Blocks.COAL_ORE.defaultBlockState();
        if (f < 0.18f) return Blocks.ANDESITE.defaultBlockState();
        if (f < 0.24f) return Blocks.COBBLESTONE.defaultBlockState();
        return Blocks.STONE.defaultBlockState();
    };

    /** Slime and honey from the surface down, air above. */
    public static final BlastPalette SLIME = (rnd, old, d, y, depth) -> {
        if (depth < 0) return AIR_STATE;
        return rnd.nextFloat() < 0.30f ? Blocks.HONEY_BLOCK.defaultBlockState()
                : Blocks.SLIME_BLOCK.defaultBlockState();
    };

    /** Clears above the surface and scorches the surface layer; deeper blocks are left alone. */
    public static final BlastPalette SCORCHED = (rnd, old, d, y, depth) -> {
        if (depth < 0) return AIR_STATE;
        if (depth == 0) {
            float f = rnd.nextFloat();
            // 10% fire, 20% magma, 70% blackstone on the surface layer.
            if (f < 0.10f) return Blocks.FIRE.defaultBlockState();
            if (f < 0.30f) return Blocks.MAGMA_BLOCK.defaultBlockState();
            return Blocks.BLACKSTONE.defaultBlockState();
        }
        return null;
    };

    /** Everything becomes air. */
    public static final BlastPalette DELETE = (rnd, old, d, y, depth) -> AIR_STATE;

    /** Removes fluids and leaves other blocks alone. */
    public static final BlastPalette DRAIN = (rnd, old, d, y, depth) ->
            old.getFluidState().isEmpty() ? null : AIR_STATE;

    /** Turns air and fluids into water; other blocks are kept. */
    public static final BlastPalette FLOOD = (rnd, old, d, y, depth) ->
            (!old.isAir() && old.getFluidState().isEmpty()) ? null : Blocks.WATER.defaultBlockState();

    /** Random Nether and End blocks from the surface down, with gaps of air. */
    public static final BlastPalette DIMENSIONAL = (rnd, old, d, y, depth) -> {
        if (depth < 0) return AIR_STATE;
        float f = rnd.nextFloat();
        if (f < 0.30f) return Blocks.NETHERRACK.defaultBlockState();
        if (f < 0.55f) return Blocks.END_STONE.defaultBlockState();
        if (f < 0.65f) return Blocks.PURPUR_BLOCK.defaultBlockState();
        if (f < 0.72f) return Blocks.CRYING_OBSIDIAN.defaultBlockState();
        if (f < 0.78f) return Blocks.SOUL_SOIL.defaultBlockState();
        // The last 22% of draws leave air even below the surface.
        return AIR_STATE;
    };

    /** Every cell the same block. */
    public static BlastPalette of(Block block) {
        // The state is resolved once when the palette is built, not on every cell.
        BlockState state = block.defaultBlockState();
        return (rnd, old, d, y, depth) -> state;
    }

    /** Uniform random pick from the given blocks. */
    public static BlastPalette mix(Block... blocks) {
        // blocks must hold at least one entry, because nextInt is called with its length.
        BlockState[] states = new BlockState[blocks.length];
        for (int i = 0; i < blocks.length; i++) states[i] = blocks[i].defaultBlockState();
        return (rnd, old, d, y, depth) -> states[rnd.nextInt(states.length)];
    }

    /** Air above the surface, everything from the surface down filled with one block. */
    public static BlastPalette bowl(Block fill) {
        BlockState state = fill.defaultBlockState();
        return (rnd, old, d, y, depth) -> depth < 0 ? AIR_STATE : state;
    }

    /** Layered: surface block, three layers of the sub block, deep block below. */
    public static BlastPalette layered(Block surface, Block sub, Block deep) {
        BlockState surfaceState = surface.defaultBlockState();
        BlockState subState = sub.defaultBlockState();
        BlockState deepState = deep.defaultBlockState();
        return (rnd, old, d, y, depth) -> {
            // Unlike the other surface palettes, the sub block runs only to depth 3 here.
            if (depth < 0) return AIR_STATE;
            if (depth == 0) return surfaceState;
            if (depth <= 3) return subState;
            return deepState;
        };
    }

    /** Places the block with the given chance, otherwise leaves the cell alone. */
    public static BlastPalette sparse(Block block, float chance) {
        BlockState state = block.defaultBlockState();
        // A chance of 0 never places the block, and a chance of 1 or more always does.
        return (rnd, old, d, y, depth) -> rnd.nextFloat() < chance ? state : null;
    }

    /** Clean interior (air), scatter on the surface. */
    public static BlastPalette scatter(Block scatter, float chance) {
        BlockState state = scatter.defaultBlockState();
        return (rnd, old, d, y, depth) ->
                (depth == 0 && rnd.nextFloat() < chance) ? state : AIR_STATE;
    }
}
