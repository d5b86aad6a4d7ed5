package net.valreren.tonitnt.client;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.valreren.tonitnt.TntLib;
import net.valreren.tonitnt.reg.ModItems;

/**
 * Keeps the client from taking an item of this mod that the server may not have.
 *
 * <p>The server's {@code all_items} tag lists the items it knows. When the tag is missing
 * altogether, the player is warned once per connection and may take the item on a second try.
 */
public final class ServerCheck {
	private static final TagKey<Item> ALL_ITEMS = TagKey.create(Registries.ITEM, TntLib.id("all_items"));

	// The connection last warned about, so each server warns only once.
	private static Object warned;

	private ServerCheck() {}

	/** {@code false} if the item was taken away because the server may not have it. */
	public static boolean allow(ItemStack taken, int slot) {
		Minecraft mc = Minecraft.getInstance();
		// A singleplayer server shares this client's items, and without a player or connection
		// there is nothing to check.
		if (taken == null || taken.isEmpty() || mc.player == null || mc.getConnection() == null
				|| mc.getSingleplayerServer() != null) return true;

		Item item = taken.getItem();
		// Only this mod's items are checked.
		if (!"tntexpansion".equals(BuiltInRegistries.ITEM.getKey(item).getNamespace())) return true;
		// The server's tag lists it.
		if (has(item)) return true;

		String name = taken.getHoverName().getString();
		String message;
		// The dynamite serves as a probe: if it is tagged, the server sends the tag at all, so
		// this item is truly missing.
		if (has(ModItems.TNT_DYNAMITE)) {
			// The server sends the tag but this item is not in it: its version is older.
			message = "[TNT Expansion] This server does not have " + name + ". Its TNT Expansion is older"
					+ " than yours (" + version() + "): install the same version on the server.";
		} else {
			// No tag at all: an older version, or none.
			if (warned == mc.getConnection()) return true;
			// Remembering the connection lets the next take on the same connection pass at the
			// check above; a new connection warns again.
			warned = mc.getConnection();
			message = "[TNT Expansion] Could not check that this server has " + name + ". It runs a TNT"
					+ " Expansion older than 3.0.1, or none; yours is " + version() + ". Taking an item the"
					+ " server does not have disconnects you. Install the same version on the server, or take"
					+ " the item again to try anyway.";
		}

		// An out-of-range slot, such as a negative one, leaves the inventory alone, but the screen
		// still closes and the warning is still sent.
		if (slot >= 0 && slot < mc.player.inventoryMenu.slots.size()) {
			mc.player.inventoryMenu.getSlot(slot).set(ItemStack.EMPTY);
		}
		mc.player.closeContainer();
		mc.player.sendSystemMessage(Component.literal(message).withStyle(ChatFormatting.RED));
		// The caller must cancel the take when this is false.
		return false;
	}

	private static boolean has(Item item) {
		return item.builtInRegistryHolder().is(ALL_ITEMS);
	}

	private static String version() {
		// Falls back to "?" when the mod container cannot be found.
		return FabricLoader.getInstance().getModContainer("tntexpansion")
				.map(mod -> mod.getMetadata().getVersion().getFriendlyString())
				.orElse("?");
	}
}
