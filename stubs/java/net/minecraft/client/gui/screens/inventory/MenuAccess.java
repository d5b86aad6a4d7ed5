// Stand-in for Minecraft's MenuAccess (stubs/): only what this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen that shows a container menu. */
public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
