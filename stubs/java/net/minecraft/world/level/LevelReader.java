// Stand-in for Minecraft's LevelReader (stubs/): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/** Read access to a world of chunks. */
public interface LevelReader extends BlockGetter {
    /** The chunk at chunk coordinates, loading (generating) it if needed. */
    LevelChunk getChunk(int chunkX, int chunkZ);

    boolean hasChunk(int chunkX, int chunkZ);

    /** First free y above the column's top block for the heightmap (top block + 1). */
    int getHeight(Heightmap.Types type, int x, int z);

    boolean isClientSide();

    default LevelChunk getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    default boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    default int getSeaLevel() { return 63; }

    default int getMaxLocalRawBrightness(BlockPos pos) { return 15; }
}
