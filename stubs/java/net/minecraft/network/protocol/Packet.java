// Stand-in for Minecraft's Packet (stubs/): only what this mod calls.
package net.minecraft.network.protocol;

/** A message from server to client (or back); here packets are only recorded. */
public interface Packet<T> {
    /** Short text for the record, e.g. "chunk [3, -2]". */
    default String describe() { return getClass().getSimpleName(); }
}
