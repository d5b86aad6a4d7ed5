// Stand-in for Minecraft's StringRepresentable (stubs/): only what this mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
