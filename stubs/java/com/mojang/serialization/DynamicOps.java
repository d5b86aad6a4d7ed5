// Stand-in for Minecraft's DynamicOps (stubs/): only what this mod calls.
package com.mojang.serialization;

/** A data format (JSON here). Wrapping ops (registry ops) hand back their delegate through {@link #delegate()}. */
public interface DynamicOps<T> {
    T empty();

    /** The ops this one wraps, or itself. */
    default DynamicOps<T> delegate() { return this; }
}
