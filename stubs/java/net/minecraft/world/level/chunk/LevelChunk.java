// Stand-in for Minecraft's LevelChunk (stubs/): only what this mod calls.
package net.minecraft.world.level.chunk;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import org.jetbrains.annotations.Nullable;

/** A loaded chunk of a Level: the level's blocks live only in these sections. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() { return level; }

    /** Builds all heightmaps from the sections (after generation). */
    public void primeAllHeightmaps() {
        Heightmap.primeHeightmaps(this, EnumSet.allOf(Heightmap.Types.class));
    }

    @Override
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        int idx = getSectionIndex(pos.getY());
        if (idx < 0 || idx >= sections.length) return null;
        int lx = pos.getX() & 15, ly = pos.getY() & 15, lz = pos.getZ() & 15;
        BlockState old = sections[idx].setBlockState(lx, ly, lz, state, false);
        if (old == state) return null;
        for (Heightmap.Types t : Heightmap.Types.values()) {
            Heightmap map = heightmaps.get(t);
            if (map != null) map.update(lx, pos.getY(), lz, state);
        }
        unsaved = true;
        return old;
    }

    @Override
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(level);
        be.clearRemoved();
        super.setBlockEntity(be);
    }

    /** Light is not simulated; kept for the engine's call order. */
    public void initializeLightSources() {}

    @Override public String toString() { return "LevelChunk" + chunkPos; }
}
