// Stand-in for Minecraft's BaseContainerBlockEntity (stubs/): only what this mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A block entity holding item slots; the items are saved and dropped when the block goes. */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    protected final ItemStack[] items;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.length; }

    @Override public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        return true;
    }

    @Override public ItemStack getItem(int slot) { return items[slot]; }

    @Override public ItemStack removeItem(int slot, int count) {
        // An out-of-range slot throws here, where the game's container returns an empty stack.
        ItemStack s = items[slot].isEmpty() || count <= 0 ? ItemStack.EMPTY : items[slot].split(count);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        if (!s.isEmpty()) setChanged();
        return s;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = items[slot];
        items[slot] = ItemStack.EMPTY;
        return s;
    }

    @Override public void setItem(int slot, ItemStack stack) {
        // Null is stored as EMPTY here; the game's item list rejects null with an exception.
        items[slot] = stack == null ? ItemStack.EMPTY : stack;
        setChanged();
    }

    @Override public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }

    @Override public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ValueOutput list = output.child("Items");
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) continue;
            // Slots are saved as string keys holding item JSON, not as the game's list of item
            // entries tagged with a Slot number.
            list.putString(Integer.toString(i), ItemStack.CODEC.encodeJson(items[i]).getOrThrow().toString());
        }
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        clearContent();
        ValueInput list = input.childOrEmpty("Items");
        for (String key : list.keySet()) {
            int slot;
            try { slot = Integer.parseInt(key); } catch (NumberFormatException e) { continue; }
            if (slot < 0 || slot >= items.length) continue;
            JsonElement json = JsonParser.parseString(list.getStringOr(key, "{}"));
            items[slot] = ItemStack.CODEC.decodeJson(json).result().orElse(ItemStack.EMPTY);
        }
    }

    /** The level is removing the block: the items fall out. */
    @Override public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level == null || level.isClientSide()) return;
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty()) Block.popResource(level, pos, items[i]);
            items[i] = ItemStack.EMPTY;
        }
    }
}
