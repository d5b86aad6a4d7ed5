// Stand-in for Minecraft's Half (stubs/): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum Half implements net.minecraft.util.StringRepresentable {
    TOP, BOTTOM;

    @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

    @Override public String toString() { return getSerializedName(); }
}
