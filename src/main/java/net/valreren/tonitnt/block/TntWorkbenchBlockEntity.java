/*
 * Keeps the workbench's item slots in one fixed-size list and exposes them through the Container
 * interface, so the menu's slots read and write the same stacks that the block entity saves. Each
 * change that alters a slot through removeItem, setItem or clearContent calls setChanged so the
 * world marks the block entity for saving, and saveAdditional and loadAdditional write and read
 * that list. The block entity is also the MenuProvider: createMenu wraps it in a TntWorkbenchMenu,
 * whose stillValid defers to this container's stillValid. When the block is removed,
 * preRemoveSideEffects drops whatever the slots still hold.
 */
package net.valreren.tonitnt.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.valreren.tonitnt.custom.ui.WorkbenchLayout;
import net.valreren.tonitnt.menu.TntWorkbenchMenu;
import net.valreren.tonitnt.reg.ModBlockEntities;

/**
 * The workbench's block entity: the 13 slots (12 inputs, then the output), saved with the world
 * and dropped when the block is broken. It also provides the menu.
 */
public class TntWorkbenchBlockEntity extends BlockEntity implements Container, MenuProvider {

    /**
     * The list has a fixed size, so get and set index straight into it and a slot number outside 0
     * to CONTAINER_SIZE - 1 throws rather than growing the list.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(WorkbenchLayout.CONTAINER_SIZE, ItemStack.EMPTY);

    public TntWorkbenchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TNT_WORKBENCH, pos, state);
    }

    // ═══ Container ═══════════════════════════════════════════════════════════

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        // Only a real removal marks the block entity dirty; an empty slot or an amount of zero
        // yields an empty stack and changes nothing.
        if (!taken.isEmpty()) setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Unlike removeItem, this does not call setChanged.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        // Uses the vanilla check that this block entity is still in place and the player is close
        // enough to it.
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // On a NonNullList, clear resets every slot to ItemStack.EMPTY instead of shrinking the
        // list, so the size stays CONTAINER_SIZE.
        items.clear();
        setChanged();
    }

    // ═══ Saving ══════════════════════════════════════════════════════════════

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Slots missing from the save stay empty.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
    }

    /** Breaking the block drops everything in the slots. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // The level is null while the block entity is not in a world, and without one there is
        // nowhere to spawn the dropped items.
        if (level != null) Containers.dropContents(level, pos, this);
    }

    // ═══ MenuProvider ════════════════════════════════════════════════════════

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.tntexpansion.tnt_workbench");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new TntWorkbenchMenu(containerId, inventory, this);
    }
}
