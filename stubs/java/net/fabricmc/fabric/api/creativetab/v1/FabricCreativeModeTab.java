// Stand-in for Fabric's FabricCreativeModeTab (stubs/): only what this mod calls.
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;

/** Builder for mod tabs (placed in the top row; the position does not matter here). */
public final class FabricCreativeModeTab {
    private FabricCreativeModeTab() {}

    public static CreativeModeTab.Builder builder() { return CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0); }
}
