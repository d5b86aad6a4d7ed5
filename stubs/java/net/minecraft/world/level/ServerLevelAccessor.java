// Stand-in for Minecraft's ServerLevelAccessor (stubs/): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A world accessor that can reach its server level (mob spawning gets one). */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
