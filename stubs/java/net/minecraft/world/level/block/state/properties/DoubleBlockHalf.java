// Stand-in for Minecraft's DoubleBlockHalf (stubs/): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum DoubleBlockHalf implements net.minecraft.util.StringRepresentable {
    UPPER, LOWER;

    @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

    @Override public String toString() { return getSerializedName(); }
}
