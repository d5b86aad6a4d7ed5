// Stand-in for Fabric's EnvType (stubs/): only what this mod calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
