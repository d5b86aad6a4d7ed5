// Stand-in for Minecraft's LevelChunkSection (stubs/): only what this mod calls.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** A 16x16x16 cube of block states (index y*256 + z*16 + x); null slots are air. */
public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private int nonAir;

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }

    private static BlockState air() { return Blocks.AIR.defaultBlockState(); }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState s = states[index(x, y, z)];
        return s != null ? s : air();
    }

    public FluidState getFluidState(int x, int y, int z) {
        return getBlockState(x, y, z).getFluidState();
    }

    /** Stores the state and returns the previous one. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        return setBlockState(x, y, z, state, true);
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        int i = index(x, y, z);
        BlockState old = states[i];
        boolean newAir = state == null || state.isAir();
        states[i] = newAir && (state == null || state == air()) ? null : state;
        boolean oldAir = old == null || old.isAir();
        if (oldAir && !newAir) nonAir++;
        if (!oldAir && newAir) nonAir--;
        return old != null ? old : air();
    }

    public boolean hasOnlyAir() { return nonAir == 0; }

    /** True if some block in the section may match (here: exact answer). */
    public boolean maybeHas(Predicate<BlockState> test) {
        boolean airTested = false;
        for (BlockState s : states) {
            if (s == null) {
                if (!airTested) {
                    airTested = true;
                    if (test.test(air())) return true;
                }
            } else if (test.test(s)) {
                return true;
            }
        }
        return false;
    }

    /** Fills every slot with the state (used by world generation). */
    public void fill(BlockState state) {
        for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) setBlockState(x, y, z, state, false);
    }
}
