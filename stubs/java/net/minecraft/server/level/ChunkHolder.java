// Stand-in for Minecraft's ChunkHolder (stubs/): only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import org.jetbrains.annotations.Nullable;

/** The server's handle on one loaded chunk. */
public class ChunkHolder {
    private final ChunkPos pos;
    @Nullable private LevelChunk chunk;

    public ChunkHolder(ChunkPos pos, @Nullable LevelChunk chunk) {
        this.pos = pos;
        this.chunk = chunk;
    }

    public ChunkPos getPos() { return pos; }
    @Nullable public LevelChunk getTickingChunk() { return chunk; }
    @Nullable public LevelChunk getChunkToSend() { return chunk; }
    @Nullable public LevelChunk getFullChunk() { return chunk; }
    void setChunk(@Nullable LevelChunk chunk) { this.chunk = chunk; }
}
