// Stand-in for Fabric's ClientModInitializer (stubs/): only what this mod calls.
package net.fabricmc.api;

/** The "client" entrypoint of a mod. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
