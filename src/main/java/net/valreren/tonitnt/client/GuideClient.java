package net.valreren.tonitnt.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Client worker for the guide item. Each {@link #pump()} call schedules a check of the held
 * items on the client thread: when the guide is held and vanilla's book view is open, it is
 * replaced by {@link GuideScreen}. With {@code -Dtntexpansion.guide=open} the guide screen
 * opens once as soon as no other screen is shown.
 */
public final class GuideClient {
    /**
     * Read from several threads, which is why it is volatile: look() writes it on the client
     * thread, and pump() reads it on whatever thread calls pump().
     */
    private static volatile boolean watching; // whether the next check should come soon
    private static volatile boolean queued;   // a look() is already queued

    /**
     * Read once when the class loads. look() clears it after the first opening, so the guide opens
     * automatically at most once per run.
     */
    private static boolean demo = "open".equals(System.getProperty("tntexpansion.guide"));

    private GuideClient() {}

    /** Queues a hand check on the client thread. Returns the ms until the next call. */
    public static long pump() {
        final Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            // With no client instance there is nothing to check, so the caller backs off for half
            // a second.
            return 500;
        }
        // one check in flight at a time: skip if the previous one has not run yet
        if (!queued) {
            // Set before execute() so that a second pump() cannot queue another look(). look()
            // clears the flag as its first step.
            queued = true;
            mc.execute(GuideClient::look);
        }
        // poll fast while the guide is held
        return watching ? 2 : 150;
    }

    private static void look() {
        // Cleared first, so the next pump() can queue a check even when this one returns early.
        queued = false;
        final Minecraft mc = Minecraft.getInstance();
        final LocalPlayer player = mc.player;
        if (player == null) {
            watching = false;
            return;
        }
        // Main hand, then off hand; a different written book in the main hand takes precedence.
        final ItemStack main = player.getMainHandItem();
        // && binds tighter than ||, so this reads: guide in the main hand, or (main hand is not a
        // written book and the guide is in the off hand).
        final boolean holds = isGuide(main) || main.getItem() != Items.WRITTEN_BOOK && isGuide(player.getOffhandItem());
        final Screen screen = mc.screen;
        // Checked before watching is updated. The return leaves watching at its previous value for
        // this pass.
        if (demo && screen == null) {
            demo = false;
            mc.setScreenAndShow(new GuideScreen());
            return;
        }
        // Replace vanilla's book view of the guide with the guide screen.
        watching = holds && (screen == null || screen.getClass() == BookViewScreen.class);
        if (holds && screen != null && screen.getClass() == BookViewScreen.class) {
            mc.setScreenAndShow(new GuideScreen());
        }
    }

    public static boolean isGuide(final ItemStack stack) {
        // Matched only by item and display name, so any written book with exactly this title
        // counts as the guide.
        return stack.getItem() == Items.WRITTEN_BOOK
            && "TNT Expansion Guide".equals(stack.getHoverName().getString());
    }

    /** Singleplayer server handle, or null on a multiplayer client. */
    public static Object server() {
        return Minecraft.getInstance().getSingleplayerServer();
    }
}
