package net.valreren.tonitnt.tnt;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.inventory.MenuType;

/**
 * Registros que solo se hacen si el mod tiene tipos de TNT cargados.
 */
public final class Standalone {

    public static boolean content() {
        return !TntTypes.values().isEmpty();
    }

    public static void registerScreen(MenuType type, MenuScreens.ScreenConstructor factory) {
        // The screen is registered only when at least one TNT type is loaded.
        if (content()) MenuScreens.register(type, factory);
    }
}
