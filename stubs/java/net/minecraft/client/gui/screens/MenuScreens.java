// Stand-in for Minecraft's MenuScreens (stubs/): only what this mod calls.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The client's screen factory for each menu type. */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.containsKey(type)) throw new IllegalStateException("Duplicate attempt to register a screen for the menu type " + type);
        SCREENS.put(type, factory);
    }

    public static boolean hasScreen(MenuType<?> type) { return SCREENS.containsKey(type); }

    /** The registered menu types (for the launcher). */
    public static Map<MenuType<?>, ScreenConstructor<?, ?>> screens() { return java.util.Collections.unmodifiableMap(SCREENS); }

    /**
     * Builds the screen registered for the menu's type over this menu, or null when none is
     * registered (the game then logs a warning and shows nothing).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen createScreen(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor factory = SCREENS.get(type);
        if (factory == null) {
            System.err.println("[MenuScreens] Failed to create screen for menu type: " + type);
            return null;
        }
        return (Screen) factory.create(menu, inventory, title);
    }

    /** Builds the menu's screen and shows it on the client. Returns the screen or null. */
    public static Screen create(MenuType<?> type, Minecraft minecraft, AbstractContainerMenu menu, Inventory inventory, Component title) {
        Screen screen = createScreen(type, menu, inventory, title);
        if (screen != null) minecraft.setScreen(screen);
        return screen;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
