// Stand-in for Minecraft's DispenseItemBehavior (stubs/): only what this mod calls.
package net.minecraft.core.dispenser;

import net.minecraft.world.item.ItemStack;

/** What a dispenser does with an item; returns what is left in the slot. */
@FunctionalInterface
public interface DispenseItemBehavior {
    DispenseItemBehavior NOOP = (source, stack) -> stack;

    ItemStack dispense(BlockSource source, ItemStack stack);
}
