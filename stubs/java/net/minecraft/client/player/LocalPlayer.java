// Stand-in for Minecraft's LocalPlayer (stubs/): only what this mod calls.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.Level;

/**
 * The client's copy of the player. In the stand-in it is linked to its server-side twin in the
 * same process: what the server keeps (held items, abilities, open menu) is read from the twin,
 * as if synced by packets; the client keeps its own inventory menu and chat (system messages).
 */
public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    private Player serverPlayer;

    public LocalPlayer(Minecraft minecraft, Level level, Player serverPlayer) {
        super(level);
        this.minecraft = minecraft;
        link(serverPlayer);
    }

    public LocalPlayer(Minecraft minecraft, Level level) {
        this(minecraft, level, null);
    }

    /** Links (or, with null, unlinks) the server-side player this client player mirrors. */
    public void link(Player serverPlayer) {
        this.serverPlayer = serverPlayer;
        if (serverPlayer != null) {
            setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
            setPlayerName(serverPlayer.getScoreboardName());
        }
    }

    /** The server-side twin, or this player when none is linked. */
    public Player serverPlayer() { return serverPlayer != null ? serverPlayer : this; }

    @Override
    public ItemStack getMainHandItem() {
        return serverPlayer != null ? serverPlayer.getMainHandItem() : super.getMainHandItem();
    }

    @Override
    public ItemStack getOffhandItem() {
        return serverPlayer != null ? serverPlayer.getOffhandItem() : super.getOffhandItem();
    }

    @Override
    public Abilities getAbilities() {
        return serverPlayer != null ? serverPlayer.getAbilities() : super.getAbilities();
    }

    /** Closes the open container on the server and the client, and closes the screen. */
    @Override
    public void closeContainer() {
        if (serverPlayer != null) serverPlayer.closeContainer();
        super.closeContainer();
        if (minecraft.screen != null) minecraft.setScreen(null);
    }

    /** Opens the screen registered for the menu's type over the given (server) menu. */
    public Screen openMenuScreen(AbstractContainerMenu menu, Component title) {
        return MenuScreens.create(menu.getType(), minecraft, menu, serverPlayer().getInventory(), title);
    }

    /** Opens the GUI of a held item: a written book opens the book view. */
    @Override
    public void openItemGui(ItemStack stack, InteractionHand hand) {
        if (stack.getItem() == Items.WRITTEN_BOOK) {
            List<String> pages = new ArrayList<>();
            WrittenBookContent book = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
            if (book != null) for (Component page : book.pages()) pages.add(page.getString());
            minecraft.setScreen(new BookViewScreen(pages));
        }
    }

    /** The messages shown in this client's chat, oldest first. */
    public List<Component> chat() { return getSystemMessages(); }
}
