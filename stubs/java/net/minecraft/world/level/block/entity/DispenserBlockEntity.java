// Stand-in for Minecraft's DispenserBlockEntity (stubs/): only what this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A dispenser's 9 slots; it dispenses from a random non-empty one. */
public class DispenserBlockEntity extends BaseContainerBlockEntity {
    public DispenserBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.DISPENSER, pos, state, 9); }

    /** A random non-empty slot (reservoir sampling like the game), or -1 when empty. */
    public int getRandomSlot(RandomSource random) {
        int slot = -1;
        int seen = 1;
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty() && random.nextInt(seen++) == 0) slot = i;
        }
        return slot;
    }

    /** Puts the stack into the first empty slot; returns what did not fit. */
    public ItemStack insertItem(ItemStack stack) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) {
                setItem(i, stack);
                return ItemStack.EMPTY;
            }
        }
        return stack;
    }
}
