// Stand-in for Minecraft's RailShape (stubs/): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

/** The ten rail shapes: two straight, four ascending, four curves. */
public enum RailShape implements net.minecraft.util.StringRepresentable {
    NORTH_SOUTH, EAST_WEST, ASCENDING_EAST, ASCENDING_WEST, ASCENDING_NORTH, ASCENDING_SOUTH,
    SOUTH_EAST, SOUTH_WEST, NORTH_WEST, NORTH_EAST;

    @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

    @Override public String toString() { return getSerializedName(); }
}
