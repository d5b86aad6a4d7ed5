package net.valreren.tonitnt.world;

import java.util.Optional;

import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.valreren.tonitnt.guide.GuideBook;

import org.apache.logging.log4j.LogManager;

/**
 * Gives the guide book recipe its finished result once the server is up: on the
 * server thread, the written book produced by the recipe gets the guide's tag.
 */
public final class GuideRecipe {
    private static final ResourceLocation ID = new ResourceLocation("tntexpansion", "guide");
    /**
     * Volatile because pump may run on another thread, while the server thread clears the flag.
     * Calls made while a task waits skip queuing.
     */
    private static volatile boolean queued;

    private GuideRecipe() {}

    /** Queues one server-thread task that fills in the recipe result. True if the game is a server. */
    public static boolean pump(Object game) {
        // Any other game object, including null, gets false and nothing is queued.
        if (!(game instanceof MinecraftServer server)) return false;
        if (!queued) {
            queued = true;
            server.execute(() -> finish(server));
        }
        return true;
    }

    private static void finish(MinecraftServer server) {
        // Cleared first so a later pump can queue again even when this run returns early or
        // throws.
        queued = false; // allow the task to be queued again
        try {
            Optional<RecipeHolder<?>> holder = server.getRecipeManager().byKey(ID);
            if (holder.isEmpty()) return; // recipe not loaded; nothing to do
            ItemStack result = holder.get().value().getResultItem(server.registryAccess());
            // Once the tag is set, later runs skip this block, so the tag is parsed and players
            // are re-sent recipes only once.
            if (result.getItem() == Items.WRITTEN_BOOK && !result.hasTag()) {
                // Sets the tag on the recipe's own result so every craft yields the guide.
                result.setTag(TagParser.parseTag(GuideBook.nbt()));
                LogManager.getLogger("TONI's TNT Lib").info("TNT Expansion Guide recipe ready");
                // Re-send the loaded recipes to online players so they see the updated result.
                if (server.getPlayerList() != null && !server.getPlayerList().getPlayers().isEmpty()) {
                    server.getPlayerList().reloadResources();
                }
            }
        } catch (Exception ignored) {
        }
    }
}
