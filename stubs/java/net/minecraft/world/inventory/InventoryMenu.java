// Stand-in for Minecraft's InventoryMenu (stubs/): only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own menu with the vanilla slot numbers: 0 craft result, 1-4 craft grid,
 * 5-8 armour (inventory 39..36), 9-35 main inventory, 36-44 hotbar (inventory 0..8),
 * 45 offhand (inventory 40). Armour/offhand slots exist only when the inventory is that large.
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final int CONTAINER_ID = 0;
    public static final int RESULT_SLOT = 0;
    public static final int INV_SLOT_START = 9;
    public static final int INV_SLOT_END = 36;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int USE_ROW_SLOT_END = 45;
    public static final int SHIELD_SLOT = 45;

    private final SimpleContainer craft = new SimpleContainer(5);
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, CONTAINER_ID);
        this.owner = owner;
        // The craft slots are plain container slots, so no recipe result ever appears in slot 0 in
        // this stub, unlike Minecraft, which fills it from the 2x2 grid.
        for (int i = 0; i < 5; i++) addSlot(new Slot(craft, i, 0, 0));
        int size = inventory.getContainerSize();
        // Armour slots here are plain slots that accept any item, unlike Minecraft's, which take
        // only gear for that body slot.
        for (int i = 0; i < 4; i++) addSlot(new Slot(size > 39 - i ? inventory : craft, size > 39 - i ? 39 - i : 0, 8, 8 + i * 18));
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
        if (size > 40) addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved;
        if (index >= INV_SLOT_START && index < INV_SLOT_END) moved = moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
        else if (index >= USE_ROW_SLOT_START && index < USE_ROW_SLOT_END) moved = moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false);
        else moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, craft);
    }

    public Player getOwner() { return owner; }
}
