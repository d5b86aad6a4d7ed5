// Stand-in for Minecraft's ChunkMap (stubs/): only what this mod calls.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** Holders of the loaded chunks of a level, and which players see which chunk. */
public class ChunkMap {
    /** Every loaded chunk by packed ChunkPos (the engine reads this field directly). Private in the
     *  game; the mod's access widener (tntexpansion.accesswidener) makes it accessible. */
    public volatile Long2ObjectLinkedOpenHashMap<ChunkHolder> visibleChunkMap = new Long2ObjectLinkedOpenHashMap<>();
    private final ServerLevel level;
    private int viewDistance = 10;

    ChunkMap(ServerLevel level) { this.level = level; }

    void onChunkLoaded(LevelChunk chunk) {
        visibleChunkMap.put(chunk.getPos().pack(), new ChunkHolder(chunk.getPos(), chunk));
    }

    /** Players within view distance (chessboard, in chunks) of the chunk; with the flag, only those on its edge. */
    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean onlyOnWatchDistanceEdge) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            int cx = p.blockPosition().getX() >> 4, cz = p.blockPosition().getZ() >> 4;
            int d = Math.max(Math.abs(cx - pos.x()), Math.abs(cz - pos.z()));
            if (onlyOnWatchDistanceEdge ? d == viewDistance : d <= viewDistance) out.add(p);
        }
        return out;
    }

    public int size() { return visibleChunkMap.size(); }
}
