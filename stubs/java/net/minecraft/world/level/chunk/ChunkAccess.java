// Stand-in for Minecraft's ChunkAccess (stubs/): only what this mod calls.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import org.jetbrains.annotations.Nullable;

/** A 16-wide column of sections, its heightmaps and its block entities. */
public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected volatile boolean unsaved;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = pos;
        this.levelHeightAccessor = heightAccessor;
        this.sections = new LevelChunkSection[heightAccessor.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() { return chunkPos; }
    public LevelChunkSection[] getSections() { return sections; }
    @Override public int getMinY() { return levelHeightAccessor.getMinY(); }
    @Override public int getHeight() { return levelHeightAccessor.getHeight(); }

    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }

    /** Y of the highest block of the column for this heightmap (minY - 1 when empty). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        Heightmap map = heightmaps.get(type);
        if (map == null) {
            map = getOrCreateHeightmapUnprimed(type);
            Heightmap.primeHeightmaps(this, java.util.EnumSet.of(type));
        }
        return map.getFirstAvailable(x & 15, z & 15) - 1;
    }

    /** Block state at local x/z (0..15) and world y. */
    public BlockState getBlockState(int localX, int y, int localZ) {
        int idx = getSectionIndex(y);
        if (idx < 0 || idx >= sections.length) return Blocks.AIR.defaultBlockState();
        return sections[idx].getBlockState(localX & 15, y & 15, localZ & 15);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getBlockState(pos.getX() & 15, pos.getY(), pos.getZ() & 15);
    }

    /** Writes a block; returns the old state, or null when nothing changed. */
    @Nullable
    public abstract BlockState setBlockState(BlockPos pos, BlockState state, int flags);

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * The game's ChunkAccess leaves this abstract, and its LevelChunk skips an entity whose
     * position holds a state without a block entity. Here the stub stores any entity under an
     * immutable copy of its position. A different entity that was already there is marked removed.
     */
    public void setBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.getBlockPos().immutable(), be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    public void markUnsaved() { unsaved = true; }
}
