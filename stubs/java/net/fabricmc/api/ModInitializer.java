// Stand-in for Fabric's ModInitializer (stubs/): only what this mod calls.
package net.fabricmc.api;

/** The "main" entrypoint of a mod. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
