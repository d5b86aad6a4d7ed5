// Stand-in for Minecraft's ChunkPos (stubs/): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A chunk column position; packs to a long with x in the low 32 bits and z in the high 32 bits. */
public final class ChunkPos {
    public static final ChunkPos ZERO = new ChunkPos(0, 0);
    private final int x;
    private final int z;

    public ChunkPos(int x, int z) { this.x = x; this.z = z; }
    public ChunkPos(BlockPos pos) { this(pos.getX() >> 4, pos.getZ() >> 4); }
    public ChunkPos(long packed) { this(getX(packed), getZ(packed)); }

    public static long pack(int x, int z) { return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32); }
    public static long asLong(int x, int z) { return pack(x, z); }
    public static ChunkPos unpack(long packed) { return new ChunkPos(getX(packed), getZ(packed)); }
    public static int getX(long packed) { return (int) (packed & 0xFFFFFFFFL); }
    public static int getZ(long packed) { return (int) (packed >>> 32 & 0xFFFFFFFFL); }
    public static ChunkPos containing(BlockPos pos) { return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4); }

    public long pack() { return pack(x, z); }
    public int x() { return x; }
    public int z() { return z; }
    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }
    public int getMaxBlockX() { return (x << 4) + 15; }
    public int getMaxBlockZ() { return (z << 4) + 15; }

    @Override public boolean equals(Object o) { return this == o || (o instanceof ChunkPos && ((ChunkPos) o).x == x && ((ChunkPos) o).z == z); }
    /**
     * Unlike Minecraft's ChunkPos, whose hash mixes x and z through extra multipliers, this stub
     * hashes as 31 * x + z, so hash values and hash-ordered iteration need not match the game's.
     */
    @Override public int hashCode() { return 31 * x + z; }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
