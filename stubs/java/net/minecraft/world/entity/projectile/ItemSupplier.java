// Stand-in for Minecraft's ItemSupplier (stubs/): only what this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** An entity drawn as an item (thrown items). */
public interface ItemSupplier {
    ItemStack getItem();
}
