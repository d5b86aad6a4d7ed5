// Stand-in for Minecraft's WorldBorder (stubs/): only what this mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/** A square border around a centre; nothing outside it may be changed. */
public class WorldBorder {
    public static final double MAX_SIZE = 5.9999968E7;
    /**
     * The centre stays at 0,0 in this stub, which has no way to move it, unlike the game's
     * WorldBorder, which moves it with setCenter.
     */
    private double centerX;
    private double centerZ;
    private double size = MAX_SIZE;

    public double getSize() { return size; }
    public void setSize(double size) { this.size = size; }
    public double getMinX() { return Math.max(centerX - size / 2, -2.9999984E7); }
    public double getMinZ() { return Math.max(centerZ - size / 2, -2.9999984E7); }
    public double getMaxX() { return Math.min(centerX + size / 2, 2.9999984E7); }
    public double getMaxZ() { return Math.min(centerZ + size / 2, 2.9999984E7); }

    public boolean isWithinBounds(double x, double z) {
        return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
    }
    public boolean isWithinBounds(double x, double z, double margin) {
        return x >= getMinX() - margin && x < getMaxX() + margin && z >= getMinZ() - margin && z < getMaxZ() + margin;
    }
    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ());
    }
    /** The whole chunk must lie inside. */
    public boolean isWithinBounds(ChunkPos pos) {
        return pos.getMinBlockX() >= getMinX() && pos.getMaxBlockX() + 1 <= getMaxX()
            && pos.getMinBlockZ() >= getMinZ() && pos.getMaxBlockZ() + 1 <= getMaxZ();
    }
}
