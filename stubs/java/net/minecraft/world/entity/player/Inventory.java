// Stand-in for Minecraft's Inventory (stubs/): only what this mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's 41 slots: 0-8 hotbar, 9-35 main, 36-39 armour (feet..head), 40 offhand.
 * The selected slot is one of the hotbar slots.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    public static final int NOT_FOUND_INDEX = -1;

    public final Player player;
    private final ItemStack[] slots = new ItemStack[41];
    private int selected;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
    }

    public ItemStack getSelectedItem() { return slots[selected]; }

    public ItemStack setSelectedItem(ItemStack stack) {
        ItemStack old = slots[selected];
        setItem(selected, stack);
        return old;
    }

    @Override
    public int getContainerSize() { return slots.length; }

    @Override
    public boolean isEmpty() {
        for (ItemStack s : slots) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= slots.length) return;
        slots[slot] = stack == null ? ItemStack.EMPTY : stack;
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack s = getItem(slot);
        if (s.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = s.split(count);
        if (s.isEmpty()) slots[slot] = ItemStack.EMPTY;
        setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        if (slot >= 0 && slot < slots.length) slots[slot] = ItemStack.EMPTY;
        return s;
    }

    /** Removes this exact stack object wherever it sits. */
    public void removeItem(ItemStack stack) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == stack) {
                slots[i] = ItemStack.EMPTY;
                setChanged();
                return;
            }
        }
    }

    @Override
    public void setChanged() { timesChanged++; }

    @Override
    public boolean stillValid(Player player) { return player == this.player && !player.isRemoved(); }

    @Override
    public void clearContent() {
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
        setChanged();
    }

    /** First empty slot among the 36 main slots, else -1. */
    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (slots[i].isEmpty()) return i;
        return NOT_FOUND_INDEX;
    }

    /** A main slot holding the same item and components with room left, selected/offhand first. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(slots[selected], stack)) return selected;
        if (hasRemainingSpaceForItem(slots[SLOT_OFFHAND], stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) if (hasRemainingSpaceForItem(slots[i], stack)) return i;
        return NOT_FOUND_INDEX;
    }

    private boolean hasRemainingSpaceForItem(ItemStack held, ItemStack stack) {
        return !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && held.isStackable()
                && held.getCount() < getMaxStackSize(held);
    }

    /** Puts the stack into the inventory (merging, then empty slots); shrinks it by what fit. */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot == -1 && !stack.isStackable()) {
            int free = getFreeSlot();
            if (free < 0) {
                if (player.isCreative()) {
                    stack.setCount(0);
                    return true;
                }
                return false;
            }
            slots[free] = stack.copyAndClear();
            setChanged();
            return true;
        }
        // A given slot that already holds anything makes this return false in this stub, while
        // Minecraft merges a matching stack into that slot.
        if (slot >= 0) {
            if (!slots[slot].isEmpty()) return false;
            slots[slot] = stack.copyAndClear();
            setChanged();
            return true;
        }
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int target = getSlotWithRemainingSpace(stack);
            if (target < 0) target = getFreeSlot();
            if (target < 0) break;
            ItemStack held = slots[target];
            if (held.isEmpty()) {
                int move = Math.min(stack.getCount(), getMaxStackSize(stack));
                slots[target] = stack.copyWithCount(move);
                stack.shrink(move);
            } else {
                int move = Math.min(stack.getCount(), getMaxStackSize(held) - held.getCount());
                held.grow(move);
                stack.shrink(move);
            }
        }
        // In creative mode this stub clears whatever is left even when part of the stack fit,
        // while Minecraft clears the stack only when none of it fit.
        if (!stack.isEmpty() && player.isCreative()) stack.setCount(0);
        if (stack.getCount() != before) setChanged();
        return stack.getCount() < before;
    }
}
