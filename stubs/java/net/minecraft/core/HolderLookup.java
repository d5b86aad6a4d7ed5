// Stand-in for Minecraft's HolderLookup (stubs/): only what this mod calls.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
    /** Access to the registries for codecs; the built-in registries are global here, so the ops are used as given. */
    interface Provider {
        default <V> DynamicOps<V> createSerializationContext(DynamicOps<V> ops) {
            return ops;
        }
    }
}
