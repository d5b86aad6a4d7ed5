// Stand-in for Minecraft's ThreadedLevelLightEngine (stubs/): only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.lighting.LevelLightEngine;

/** The server's light engine: no-op light (see LevelLightEngine). */
public class ThreadedLevelLightEngine extends LevelLightEngine {
}
