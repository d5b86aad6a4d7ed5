/*
 * Gets fluids in a chunk moving: chunk casts its arguments and runs settle, which checks every
 * fluid block in the chunk's sections plus the one-block ring just outside its edges, and
 * schedules a fluid tick wherever air sits below or beside it. Block lookups go through Area,
 * which reads only this chunk and its already loaded neighbours. Any throwable switches the whole
 * class off for the rest of the run.
 */
package net.valreren.tonitnt.tnt;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.FluidState;

public final class Flow {
    /**
     * Up is left out, so air above a fluid alone does not trigger a tick.
     */
    private static final Direction[] SIDES = {
            Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST
    };

    /**
     * Set on the first failure and never reset; later calls return at once.
     */
    private static boolean off;
    private static Method minY;

    private Flow() {}

    public static void chunk(Object level, Object chunk) {
        if (off) return;
        try {
            settle((ServerLevel) level, (LevelChunk) chunk);
        } catch (Throwable t) {
            off = true;
            Log.warn("Flow: " + t);
        }
    }

    private static int minY(LevelChunk chunk) throws Exception {
        // The method lookup is cached; getMinY is tried first, and getMinBuildHeight is the
        // fallback when it doesn't exist.
        if (minY == null) {
            try { minY = LevelHeightAccessor.class.getMethod("getMinY"); }
            catch (NoSuchMethodException e) { minY = LevelHeightAccessor.class.getMethod("getMinBuildHeight"); }
        }
        return (int) minY.invoke(chunk);
    }

    // Schedules fluid ticks for fluids in and around the chunk that border air.
    private static void settle(ServerLevel level, LevelChunk chunk) throws Exception {
        LevelChunkSection[] sections = chunk.getSections();
        int y0 = minY(chunk);
        // Exclusive top bound: 24 sections with y0=-64 give y1=320.
        int y1 = y0 + sections.length * 16;
        int cx = chunk.getPos().getMinBlockX() >> 4;
        int cz = chunk.getPos().getMinBlockZ() >> 4;

        // Indexed (dx+1)*3+(dz+1), so the centre chunk sits at slot 4; getChunkNow does not load
        // chunks, so missing neighbours leave null slots.
        LevelChunk[] near = new LevelChunk[9];
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                near[(dx + 1) * 3 + (dz + 1)] = dx == 0 && dz == 0 ? chunk
                        : level.getChunkSource().getChunkNow(cx + dx, cz + dz);
        Area area = new Area(near, cx, cz, y0, y1);

        var pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < sections.length; i++) {
            var section = sections[i];
            // Skips sections whose palette can't contain any fluid before paying for the
            // 4096-block scan.
            if (section == null || section.hasOnlyAir() || !section.maybeHas(st -> !st.getFluidState().isEmpty())) continue;
            int sy = y0 + i * 16;
            for (int y = 0; y < 16; y++)
                for (int z = 0; z < 16; z++)
                    for (int x = 0; x < 16; x++) {
                        var fluid = section.getFluidState(x, y, z);
                        if (!fluid.isEmpty()) check(level, area, fluid, pos.set(cx * 16 + x, sy + y, cz * 16 + z));
                    }
        }

        for (int y = y0; y < y1; y++) {
            // On the two x-facing sides k runs from -1 to 16 so the corner columns are covered
            // there; the z-facing sides take only 0 to 15 so corners aren't visited twice.
            for (int k = -1; k <= 16; k++) {
                ring(level, area, pos.set(cx * 16 - 1, y, cz * 16 + k));
                ring(level, area, pos.set(cx * 16 + 16, y, cz * 16 + k));
                if (k < 0 || k >= 16) continue;
                ring(level, area, pos.set(cx * 16 + k, y, cz * 16 - 1));
                ring(level, area, pos.set(cx * 16 + k, y, cz * 16 + 16));
            }
        }
    }

    private static void ring(ServerLevel level, Area area, BlockPos.MutableBlockPos pos) {
        var state = area.state(pos.getX(), pos.getY(), pos.getZ());
        // A null state means the position is outside the height range or in a chunk that wasn't
        // loaded.
        if (state == null || state.getFluidState().isEmpty()) return;
        check(level, area, state.getFluidState(), pos);
    }

    private static void check(ServerLevel level, Area area, FluidState fluid, BlockPos pos) {
        for (Direction side : SIDES) {
            var n = area.state(pos.getX() + side.getStepX(), pos.getY() + side.getStepY(),
                    pos.getZ() + side.getStepZ());
            // Unknown neighbours count as not air, so a fluid at the edge of the loaded area isn't
            // ticked on their account.
            if (n == null || !n.isAir()) continue;
            // immutable is needed because pos is the mutable cursor reused by settle; one tick per
            // fluid block is enough, hence the return.
            level.scheduleTick(pos.immutable(), fluid.getType(), fluid.getType().getTickDelay(level));
            return;
        }
    }

    private static final class Area {
        final LevelChunk[] near;
        final int cx, cz, y0, y1;
        /**
         * One cursor is reused for all lookups to avoid allocating a position per block.
         */
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        Area(LevelChunk[] near, int cx, int cz, int y0, int y1) {
            this.near = near; this.cx = cx; this.cz = cz; this.y0 = y0; this.y1 = y1;
        }

        /**
         * Returns null above or below the section range, outside the 3x3 chunk area, or for a slot
         * whose chunk wasn't loaded.
         */
        BlockState state(int x, int y, int z) {
            if (y < y0 || y >= y1) return null;
            int dx = (x >> 4) - cx, dz = (z >> 4) - cz;
            if (dx < -1 || dx > 1 || dz < -1 || dz > 1) return null;
            LevelChunk chunk = near[(dx + 1) * 3 + (dz + 1)];
            return chunk == null ? null : chunk.getBlockState(cursor.set(x, y, z));
        }
    }
}
