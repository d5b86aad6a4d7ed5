// Stand-in for Minecraft's LevelHeightAccessor (stubs/): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** Vertical extent of a world: blocks from getMinY() to getMaxY() inclusive, in 16-high sections. */
public interface LevelHeightAccessor {
    int getMinY();

    /** Number of block layers (384 in the overworld). */
    int getHeight();

    default int getMaxY() { return getMinY() + getHeight() - 1; }
    default int getSectionsCount() { return getMaxSectionY() - getMinSectionY() + 1; }
    default int getMinSectionY() { return getMinY() >> 4; }
    default int getMaxSectionY() { return getMaxY() >> 4; }
    default boolean isInsideBuildHeight(int y) { return y >= getMinY() && y <= getMaxY(); }
    default boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }
    default boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
    default int getSectionIndex(int y) { return getSectionIndexFromSectionY(y >> 4); }
    default int getSectionIndexFromSectionY(int sectionY) { return sectionY - getMinSectionY(); }
    default int getSectionYFromSectionIndex(int index) { return index + getMinSectionY(); }
}
