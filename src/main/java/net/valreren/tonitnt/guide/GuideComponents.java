/*
 * Parses item-stack JSON through `ItemStack.CODEC`, taking registries from either a creative-tab
 * display context or a running server. `make` returns null when the context is neither of these or
 * when parsing fails.
 */
package net.valreren.tonitnt.guide;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * Builds item stacks from JSON through the game's item codec.
 */
public final class GuideComponents {
  private GuideComponents() {}

  public static Object make(Object context, String json) {
    Object registries = null;
    if (context instanceof CreativeModeTab.ItemDisplayParameters) {
      registries = ((CreativeModeTab.ItemDisplayParameters) context).holders();
    } else if (context instanceof MinecraftServer) {
      registries = ((MinecraftServer) context).registryAccess();
    }
    if (registries == null) return null;
    // The serialization context lets the codec resolve registry-backed values such as item ids.
    // `result()` discards any parse error and yields an empty result on failure.
    return ItemStack.CODEC.parse(((HolderLookup.Provider) registries)
        .createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(json))
        .result().orElse(null);
  }

  public static String describe(Object stack) {
    // Casts without checking, so an argument that is not an `ItemStack` throws
    // `ClassCastException`.
    return String.valueOf(((ItemStack) stack).getComponents());
  }
}
