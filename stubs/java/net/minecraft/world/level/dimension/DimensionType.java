// Stand-in for Minecraft's DimensionType (stubs/): only what this mod calls.
package net.minecraft.world.level.dimension;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.clock.WorldClock;

/** Shape and rules of a dimension. */
public record DimensionType(int minY, int height, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm,
                            boolean natural, Optional<Holder<WorldClock>> defaultClock) {
    /**
     * The game reads dimension types from its registry; DimensionType holds no such constants.
     */
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384, true, false, false, true,
            Optional.of(Holder.direct(WorldClock.OVERWORLD)));
    public static final DimensionType NETHER = new DimensionType(0, 256, false, true, true, false, Optional.empty());
    public static final DimensionType END = new DimensionType(0, 256, false, false, false, false,
            Optional.of(Holder.direct(WorldClock.THE_END)));
}
