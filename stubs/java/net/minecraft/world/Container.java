// Stand-in for Minecraft's Container (stubs/): only what this mod calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A fixed number of item stack slots. */
public interface Container {
    int DEFAULT_DISTANCE_BUFFER = 4;

    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    /** Takes up to count items out of the slot and returns them. */
    ItemStack removeItem(int slot, int count);

    /** Empties the slot and returns what was there. */
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    boolean stillValid(Player player);

    void clearContent();

    /** True while the block entity is still in its level and the player within reach (4.5 + 4 blocks). */
    static boolean stillValidBlockEntity(net.minecraft.world.level.block.entity.BlockEntity be, Player player) {
        return stillValidBlockEntity(be, player, DEFAULT_DISTANCE_BUFFER);
    }

    static boolean stillValidBlockEntity(net.minecraft.world.level.block.entity.BlockEntity be, Player player, int buffer) {
        net.minecraft.world.level.Level level = be.getLevel();
        net.minecraft.core.BlockPos pos = be.getBlockPos();
        if (level == null || be.isRemoved() || level.getBlockEntity(pos) != be) return false;
        double reach = 4.5 + buffer;
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= reach * reach;
    }

    default int getMaxStackSize() { return 99; }

    default int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }

    default void startOpen(Player player) {}

    default void stopOpen(Player player) {}

    /** Number of items of that item over all slots. */
    default int countItem(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (s.getItem() == item) n += s.getCount();
        }
        return n;
    }
}
