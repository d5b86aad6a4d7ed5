// Stand-in for Minecraft's ServerChunkCache (stubs/): only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;
import org.jetbrains.annotations.Nullable;

/** The level's chunk source: loaded chunks, the chunk map and the light engine. */
public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ServerLevel level;
    private final ThreadedLevelLightEngine lightEngine = new ThreadedLevelLightEngine();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
    }

    /** The chunk if already loaded, never loading it. */
    @Nullable
    public LevelChunk getChunkNow(int chunkX, int chunkZ) { return level.getChunkNow(chunkX, chunkZ); }

    /** The chunk, generating it when {@code load} is true; null if not loaded and not asked to load. */
    @Nullable
    public LevelChunk getChunk(int chunkX, int chunkZ, boolean load) {
        return load ? level.getChunk(chunkX, chunkZ) : level.getChunkNow(chunkX, chunkZ);
    }

    public boolean hasChunk(int chunkX, int chunkZ) { return level.hasChunk(chunkX, chunkZ); }
    public ThreadedLevelLightEngine getLightEngine() { return lightEngine; }
    public ServerLevel getLevel() { return level; }
}
