// Stand-in for Minecraft's SpawnGroupData (stubs/): only what this mod calls.
package net.minecraft.world.entity;

/** Data shared by a group of mobs spawned together (the mod always passes null). */
public interface SpawnGroupData {
}
