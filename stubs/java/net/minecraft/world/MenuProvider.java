// Stand-in for Minecraft's MenuProvider (stubs/): only what this mod calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that can open a menu for a player: a title plus the menu factory. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
