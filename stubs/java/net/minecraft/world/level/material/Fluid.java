// Stand-in for Minecraft's Fluid (stubs/): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of fluid (empty, water, lava; source and flowing kinds are separate objects). */
public abstract class Fluid {
    private final String name;

    protected Fluid(String name) { this.name = name; }

    public abstract FluidState defaultFluidState();

    /** Ticks between flow steps. */
    public abstract int getTickDelay(LevelReader level);

    public abstract boolean isSource(FluidState state);

    public abstract int getAmount(FluidState state);

    /** The block state that holds this fluid state in the world. */
    public abstract BlockState createLegacyBlock(FluidState state);

    /** One flow step at pos (called from the level's scheduled fluid tick through FluidState.tick). */
    protected void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {}

    public boolean isSame(Fluid other) { return other == this; }

    protected boolean isEmpty() { return false; }

    protected float getExplosionResistance() { return 0.0F; }

    @Override public String toString() {
        net.minecraft.resources.Identifier id = net.minecraft.core.registries.BuiltInRegistries.FLUID.getKey(this);
        return id != null ? id.toString() : "minecraft:" + name;
    }
}
