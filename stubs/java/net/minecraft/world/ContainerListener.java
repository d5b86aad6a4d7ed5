// Stand-in for Minecraft's ContainerListener (stubs/): only what this mod calls.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
