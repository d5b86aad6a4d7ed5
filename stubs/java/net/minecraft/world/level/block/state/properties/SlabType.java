// Stand-in for Minecraft's SlabType (stubs/): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum SlabType implements net.minecraft.util.StringRepresentable {
    TOP, BOTTOM, DOUBLE;

    @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

    @Override public String toString() { return getSerializedName(); }
}
