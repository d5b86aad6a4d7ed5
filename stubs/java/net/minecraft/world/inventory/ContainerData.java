// Stand-in for Minecraft's ContainerData (stubs/): only what this mod calls.
package net.minecraft.world.inventory;

/** A few ints a menu shares with its screen. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
