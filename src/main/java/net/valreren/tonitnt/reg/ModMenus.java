/*
 * Registers the workbench menu type in the built-in menu registry, but only when
 * Standalone.content() reports true; otherwise, and until init runs, the public TNT_WORKBENCH
 * field stays null.
 */
package net.valreren.tonitnt.reg;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.valreren.tonitnt.TntLib;
import net.valreren.tonitnt.menu.TntWorkbenchMenu;
import net.valreren.tonitnt.tnt.Standalone;

public final class ModMenus {
    private ModMenus() {}

    public static void init() {
        if (!Standalone.content()) return;
        TNT_WORKBENCH = Registry.register(BuiltInRegistries.MENU, TntLib.id("tnt_workbench"),
                new MenuType<>(TntWorkbenchMenu::new, FeatureFlags.VANILLA_SET));
    }

    public static MenuType<TntWorkbenchMenu> TNT_WORKBENCH;
}
