// Stand-in for Minecraft's WaterFluid (stubs/): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Water: tick delay 5, drop-off 1, makes new sources. */
public abstract class WaterFluid extends FlowingFluid {
    protected WaterFluid(String name) { super(name); }

    @Override public Fluid getFlowing() { return Fluids.FLOWING_WATER; }
    @Override public Fluid getSource() { return Fluids.WATER; }
    @Override public boolean isSame(Fluid other) { return other == Fluids.WATER || other == Fluids.FLOWING_WATER; }
    @Override public int getTickDelay(LevelReader level) { return 5; }
    @Override protected int getDropOff(LevelReader level) { return 1; }
    /**
     * Always true here, and the level is never read. In the game, water makes new sources only
     * while the waterSourceConversion game rule is on, which it is by default.
     */
    @Override protected boolean canConvertToSource(ServerLevel level) { return true; }
    @Override protected Block legacyBlock() { return Blocks.WATER; }
    @Override protected float getExplosionResistance() { return 100.0F; }

    public static class Source extends WaterFluid {
        public Source() { super("water"); }
        @Override protected boolean isSourceKind() { return true; }
    }

    public static class Flowing extends WaterFluid {
        public Flowing() { super("flowing_water"); }
        @Override protected boolean isSourceKind() { return false; }
    }
}
