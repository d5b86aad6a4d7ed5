// Stand-in for Minecraft's SectionPos (stubs/): only what this mod calls.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) { super(x, y, z); }

    public static SectionPos of(int x, int y, int z) { return new SectionPos(x, y, z); }
    public static SectionPos of(ChunkPos pos, int sectionY) { return new SectionPos(pos.x(), sectionY, pos.z()); }
    public static SectionPos of(BlockPos pos) { return new SectionPos(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4); }
    public int x() { return getX(); }
    public int y() { return getY(); }
    public int z() { return getZ(); }
    public ChunkPos chunk() { return new ChunkPos(getX(), getZ()); }
}
