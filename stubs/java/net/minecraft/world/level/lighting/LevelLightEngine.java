// Stand-in for Minecraft's LevelLightEngine (stubs/): only what this mod calls.
package net.minecraft.world.level.lighting;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;

/** Light is not simulated (everything is fully lit); the calls are counted only. */
public class LevelLightEngine {
    private int updates;

    public void updateSectionStatus(SectionPos pos, boolean isEmpty) { updates++; }
    public void propagateLightSources(ChunkPos pos) { updates++; }
}
