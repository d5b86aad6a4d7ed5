// Stand-in for Minecraft's Slot (stubs/): only what this mod calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu, showing one slot of a container at (x, y) on the screen. */
public class Slot {
    private final int slot;
    public final Container container;
    /** Index in the menu's slot list; set by addSlot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }

    public boolean hasItem() { return !getItem().isEmpty(); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) { set(stack); }

    public void setChanged() { container.setChanged(); }

    public boolean mayPlace(ItemStack stack) { return true; }

    public boolean mayPickup(Player player) { return true; }

    public int getMaxStackSize() { return container.getMaxStackSize(); }

    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    public ItemStack remove(int count) { return container.removeItem(slot, count); }

    /** Called after the player took stack out of this slot. */
    public void onTake(Player player, ItemStack stack) { setChanged(); }

    /** Takes up to count items if the player may. */
    public Optional<ItemStack> tryRemove(int count, int max, Player player) {
        if (!mayPickup(player)) return Optional.empty();
        ItemStack got = remove(Math.min(count, max));
        return got.isEmpty() ? Optional.empty() : Optional.of(got);
    }

    public ItemStack safeTake(int count, int max, Player player) {
        Optional<ItemStack> got = tryRemove(count, max, player);
        got.ifPresent(s -> onTake(player, s));
        return got.orElse(ItemStack.EMPTY);
    }

    /** Puts as much of stack as fits; returns the rest (the same object, shrunk). */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack here = getItem();
        int n = Math.min(Math.min(count, stack.getCount()), getMaxStackSize(stack) - here.getCount());
        if (n <= 0) return stack;
        if (here.isEmpty()) {
            set(stack.split(n));
        } else if (ItemStack.isSameItemSameComponents(here, stack)) {
            stack.shrink(n);
            here.grow(n);
            set(here);
        }
        return stack;
    }

    public ItemStack safeInsert(ItemStack stack) { return safeInsert(stack, stack.getCount()); }

    @Override
    public String toString() { return "Slot[" + index + " -> " + slot + ": " + getItem() + "]"; }
}
