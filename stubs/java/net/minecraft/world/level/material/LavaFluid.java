// Stand-in for Minecraft's LavaFluid (stubs/): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Lava: slow (30 ticks, drop-off 2) except in the nether (10 ticks, drop-off 1). */
public abstract class LavaFluid extends FlowingFluid {
    protected LavaFluid(String name) { super(name); }

    private static boolean hot(LevelReader level) {
        return level instanceof Level && Level.NETHER.equals(((Level) level).dimension());
    }

    @Override public Fluid getFlowing() { return Fluids.FLOWING_LAVA; }
    @Override public Fluid getSource() { return Fluids.LAVA; }
    @Override public boolean isSame(Fluid other) { return other == Fluids.LAVA || other == Fluids.FLOWING_LAVA; }
    @Override public int getTickDelay(LevelReader level) { return hot(level) ? 10 : 30; }
    @Override protected int getDropOff(LevelReader level) { return hot(level) ? 1 : 2; }
    /**
     * Always false here, and the level is never read. In the game, lava makes new sources only
     * while the lavaSourceConversion game rule is on, which it is not by default.
     */
    @Override protected boolean canConvertToSource(ServerLevel level) { return false; }
    @Override protected Block legacyBlock() { return Blocks.LAVA; }
    @Override protected float getExplosionResistance() { return 100.0F; }

    public static class Source extends LavaFluid {
        public Source() { super("lava"); }
        @Override protected boolean isSourceKind() { return true; }
    }

    public static class Flowing extends LavaFluid {
        public Flowing() { super("flowing_lava"); }
        @Override protected boolean isSourceKind() { return false; }
    }
}
