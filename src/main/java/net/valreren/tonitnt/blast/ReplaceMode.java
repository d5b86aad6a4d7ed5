package net.valreren.tonitnt.blast;

import net.minecraft.world.level.block.state.BlockState;

public enum ReplaceMode {
    /** Any block. */
    ANY,
    /** Anything but air. */
    SOLID,
    /** Air and fluids only. */
    AIR;

    public boolean allows(BlockState state) {
        return switch (this) {
            case ANY -> true;
            case SOLID -> !state.isAir();
            // Waterlogged blocks pass, because only the fluid state is checked.
            case AIR -> state.isAir() || !state.getFluidState().isEmpty();
        };
    }
}
