// Stand-in for Minecraft's ContainerHelper (stubs/): only what this mod calls.
package net.minecraft.world;

import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Helpers for containers backed by a list of stacks. Saved form: child "Items" with one child
 * per non-empty slot (named by the slot number) holding "stack" = the stack's JSON.
 */
public final class ContainerHelper {
    private ContainerHelper() {}

    /** Takes up to count items out of the slot. */
    public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
        if (slot < 0 || slot >= items.size() || items.get(slot).isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack out = items.get(slot).split(count);
        if (items.get(slot).isEmpty()) items.set(slot, ItemStack.EMPTY);
        return out;
    }

    /** Empties the slot and returns what was there. */
    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
        ItemStack s = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return s;
    }

    public static void saveAllItems(ValueOutput output, List<ItemStack> items) { saveAllItems(output, items, true); }

    public static void saveAllItems(ValueOutput output, List<ItemStack> items, boolean alsoWhenEmpty) {
        boolean any = false;
        for (ItemStack s : items) any |= !s.isEmpty();
        if (!any && !alsoWhenEmpty) return;
        ValueOutput list = output.child("Items");
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (s.isEmpty()) continue;
            DataResult<JsonElement> json = ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, s);
            if (json.isSuccess()) list.child(Integer.toString(i)).putString("stack", json.getOrThrow().toString());
        }
    }

    /** Fills the list from what saveAllItems wrote; slots not saved are left as they are. */
    public static void loadAllItems(ValueInput input, List<ItemStack> items) {
        Optional<ValueInput> list = input.child("Items");
        if (list.isEmpty()) return;
        for (String key : list.get().keySet()) {
            int slot;
            try { slot = Integer.parseInt(key); } catch (NumberFormatException e) { continue; }
            if (slot < 0 || slot >= items.size()) continue;
            String json = list.get().childOrEmpty(key).getStringOr("stack", "");
            if (json.isEmpty()) continue;
            ItemStack.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).result().ifPresent(s -> items.set(slot, s));
        }
    }
}
