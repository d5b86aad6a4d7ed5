// Stand-in for Fabric's ModContainer (stubs/): only what this mod calls.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** A loaded mod. */
public interface ModContainer {
    ModMetadata getMetadata();
}
