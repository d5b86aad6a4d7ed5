// Stand-in for Minecraft's FluidState (stubs/): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid with an amount (1..8) and falling flag. Shared canonical objects (==). */
public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() { return type; }

    public boolean is(Fluid fluid) { return type == fluid; }

    public boolean isEmpty() { return type.isEmpty(); }

    public boolean isSource() { return type.isSource(this); }

    public boolean isSourceOfType(Fluid fluid) { return isSource() && type.isSame(fluid); }

    public int getAmount() { return type.getAmount(this); }

    /** Falling fluid (fed from above); FlowingFluid.FALLING in the game. */
    public boolean isFalling() { return falling; }

    public float getExplosionResistance() { return type.getExplosionResistance(); }

    public BlockState createLegacyBlock() { return type.createLegacyBlock(this); }

    /** The scheduled fluid tick: the level calls level.getFluidState(pos).tick(level, pos, level.getBlockState(pos)). */
    public void tick(ServerLevel level, BlockPos pos, BlockState blockState) { type.tick(level, pos, blockState, this); }

    int rawAmount() { return amount; }

    @Override public String toString() {
        return isEmpty() ? "minecraft:empty" : type + "[amount=" + getAmount() + (falling ? ",falling" : "") + "]";
    }
}
