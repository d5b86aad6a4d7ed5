// Stand-in for Fabric's ModMetadata (stubs/): only what this mod calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** What fabric.mod.json says about a mod. */
public interface ModMetadata {
    String getId();

    Version getVersion();

    String getName();

    String getDescription();
}
