// Stand-in for Minecraft's AbstractContainerMenu (stubs/): only what this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * An open menu: a list of slots over containers, the stack carried by the mouse, data ints
 * and button clicks. Single process, so server and screen share this object.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public boolean isValidSlotIndex(int index) { return index == -1 || index == SLOT_CLICKED_OUTSIDE || index >= 0 && index < slots.size(); }

    public List<ItemStack> getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (Slot s : slots) out.add(s.getItem());
        return out;
    }

    /** Shift-click on a slot: returns the moved stack, or EMPTY when nothing more can move. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** A screen button pressed; true when the menu handled it. */
    public boolean clickMenuButton(Player player, int id) { return false; }

    /** Single process: there is no remote copy to update; subclasses hook here. */
    public void broadcastChanges() {}

    public ItemStack getCarried() { return carried; }

    /** Menu closed: the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            giveBack(player, carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Moves every stack of the container back into the player's inventory (dropping what doesn't fit). */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.removeItemNoUpdate(i);
            if (!s.isEmpty()) giveBack(player, s);
        }
    }

    private static void giveBack(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    /** True while the block at the access position is still that block and the player is within 8 blocks. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    /**
     * Moves stack into slots [start, end) (backwards when reverse), first onto equal stacks,
     * then into empty slots. Returns true when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int n = Math.min(stack.getCount(), max - here.getCount());
                    if (n > 0) {
                        stack.shrink(n);
                        here.grow(n);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int n = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                slot.setByPlayer(stack.split(n));
                slot.setChanged();
                moved = true;
            }
        }
        return moved;
    }

    /**
     * A mouse click on a slot. PICKUP: left swaps or merges the carried stack with the slot,
     * right takes half / puts one; outside the menu it drops. QUICK_MOVE: shift-click
     * through quickMoveStack. SWAP: with hotbar slot button. THROW: drops one (or all with button 1).
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.PICKUP) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    ItemStack drop = button == 0 ? carried : carried.split(1);
                    if (button == 0) carried = ItemStack.EMPTY;
                    player.drop(drop, true);
                }
                return;
            }
            if (slotId < 0 || slotId >= slots.size()) return;
            Slot slot = slots.get(slotId);
            ItemStack here = slot.getItem();
            if (here.isEmpty()) {
                if (!carried.isEmpty()) {
                    int n = button == 0 ? carried.getCount() : 1;
                    carried = slot.safeInsert(carried, n);
                }
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                    carried = slot.safeTake(n, Integer.MAX_VALUE, player);
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(here, carried)) {
                        int n = button == 0 ? carried.getCount() : 1;
                        carried = slot.safeInsert(carried, n);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack taken = slot.safeTake(here.getCount(), Integer.MAX_VALUE, player);
                        slot.set(carried);
                        carried = taken;
                    }
                } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                    // output-like slot: take into the carried stack when it fits
                    if (here.getCount() + carried.getCount() <= carried.getMaxStackSize()) {
                        ItemStack taken = slot.safeTake(here.getCount(), Integer.MAX_VALUE, player);
                        carried.grow(taken.getCount());
                    }
                }
            }
            slot.setChanged();
        } else if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= slots.size()) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (type == ClickType.SWAP) {
            if (slotId < 0 || slotId >= slots.size()) return;
            Slot slot = slots.get(slotId);
            Container inv = player.getInventory();
            ItemStack hot = inv.getItem(button);
            ItemStack here = slot.getItem();
            if (!here.isEmpty() && !slot.mayPickup(player)) return;
            if (!hot.isEmpty() && !slot.mayPlace(hot)) return;
            inv.setItem(button, here);
            slot.set(hot);
            slot.onTake(player, here);
        } else if (type == ClickType.THROW) {
            if (slotId < 0 || slotId >= slots.size() || !carried.isEmpty()) return;
            Slot slot = slots.get(slotId);
            ItemStack got = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
            if (!got.isEmpty()) player.drop(got, true);
        } else if (type == ClickType.CLONE) {
            if (slotId < 0 || slotId >= slots.size()) return;
            if (player.getAbilities().instabuild && carried.isEmpty() && slots.get(slotId).hasItem()) {
                ItemStack s = slots.get(slotId).getItem();
                carried = s.copyWithCount(s.getMaxStackSize());
            }
        }
        broadcastChanges();
    }
}
