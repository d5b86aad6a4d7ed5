// Stand-in for Minecraft's Heightmap (stubs/): only what this mod calls.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Per chunk column: the first free y above the highest block matching the type's test
 * (getMinY() when the column has none).
 */
public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    private final int[] firstAvailable = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        Arrays.fill(firstAvailable, chunk.getMinY());
    }

    /** Rebuilds the given heightmaps of the chunk from its sections. */
    public static void primeHeightmaps(ChunkAccess chunk, Set<Types> types) {
        for (Types t : types) {
            chunk.getOrCreateHeightmapUnprimed(t).recompute();
        }
    }

    private void recompute() {
        LevelChunkSection[] sections = chunk.getSections();
        int minY = chunk.getMinY();
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int found = minY;
                search:
                for (int si = sections.length - 1; si >= 0; si--) {
                    LevelChunkSection s = sections[si];
                    if (s == null || s.hasOnlyAir()) continue;
                    for (int ly = 15; ly >= 0; ly--) {
                        if (type.isOpaque().test(s.getBlockState(lx, ly, lz))) {
                            found = minY + (si << 4) + ly + 1;
                            break search;
                        }
                    }
                }
                firstAvailable[lx + lz * 16] = found;
            }
        }
    }

    /** Keeps the column right after one block changed; true if the height changed. */
    public boolean update(int lx, int y, int lz, BlockState state) {
        int idx = (lx & 15) + (lz & 15) * 16;
        int first = firstAvailable[idx];
        if (y <= first - 2) return false;
        if (type.isOpaque().test(state)) {
            if (y >= first) {
                firstAvailable[idx] = y + 1;
                return true;
            }
            return false;
        }
        if (first - 1 == y) {
            int minY = chunk.getMinY();
            for (int yy = y - 1; yy >= minY; yy--) {
                if (type.isOpaque().test(chunk.getBlockState(lx & 15, yy, lz & 15))) {
                    firstAvailable[idx] = yy + 1;
                    return true;
                }
            }
            firstAvailable[idx] = minY;
            return true;
        }
        return false;
    }

    public int getFirstAvailable(int lx, int lz) { return firstAvailable[(lx & 15) + (lz & 15) * 16]; }
    public Types getType() { return type; }

    /**
     * Unlike the game's Heightmap.Types, these carry no usage or client-sending flag; each keeps
     * only its key and the test for which blocks count.
     */
    public enum Types {
        WORLD_SURFACE_WG("WORLD_SURFACE_WG", s -> !s.isAir()),
        WORLD_SURFACE("WORLD_SURFACE", s -> !s.isAir()),
        OCEAN_FLOOR_WG("OCEAN_FLOOR_WG", BlockState::blocksMotion),
        OCEAN_FLOOR("OCEAN_FLOOR", BlockState::blocksMotion),
        MOTION_BLOCKING("MOTION_BLOCKING", s -> s.blocksMotion() || !s.getFluidState().isEmpty()),
        MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES",
                s -> (s.blocksMotion() || !s.getFluidState().isEmpty()) && !(s.getBlock() instanceof LeavesBlock));

        private final String serializationKey;
        private final Predicate<BlockState> isOpaque;

        Types(String key, Predicate<BlockState> isOpaque) {
            this.serializationKey = key;
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() { return isOpaque; }
    }
}
