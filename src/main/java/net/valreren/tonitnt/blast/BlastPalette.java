package net.valreren.tonitnt.blast;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * What a blast leaves behind.
 *
 * <p>A palette returning {@code null} leaves the block unchanged. See {@link BlastSpec#ragged} for
 * roughening the edge of a blast.
 */
@FunctionalInterface
public interface BlastPalette {

    /**
     * What should replace the given block.
     *
     * @param rnd    randomness, shared across a whole blast job
     * @param old    the block that was there
     * @param ratio  how far out it is, {@code 0} at the centre and {@code 1} at the edge
     * @param y      absolute height
     * @param depth  how many blocks down from the surface
     * @return what to leave in its place, or {@code null} to leave it unchanged
     */
    @Nullable BlockState pick(RandomSource rnd, BlockState old, double ratio, int y, int depth);
}
