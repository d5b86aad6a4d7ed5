// Stand-in for Minecraft's EntityDataSerializer (stubs/): only what this mod calls.
package net.minecraft.network.syncher;

/** How a synched value is copied; the stand-in keeps values in memory (single process). */
public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }
}
