// Stand-in for Minecraft's DoorHingeSide (stubs/): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum DoorHingeSide implements net.minecraft.util.StringRepresentable {
    LEFT, RIGHT;

    @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

    @Override public String toString() { return getSerializedName(); }
}
