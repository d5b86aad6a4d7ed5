/*
 * Registers the items, but only when Standalone.content() is true, and relies on ModBlocks.init
 * having filled its lookups first. Each TNT type and uranium ore gets a TntExpansionBlockItem
 * wrapping ModBlocks.holder(type), stored by type id. Custom TNT and the workbench wrap ModBlocks'
 * static blocks. The plain "tnt_dynamite", one dynamite per dynamite type, the uranium items and
 * the minecart items are all DynamiteItem instances, so DynamiteItem's use and tooltip branches
 * decide how each one behaves.
 */
package net.valreren.tonitnt.reg;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.valreren.tonitnt.TntLib;
import net.valreren.tonitnt.item.CustomTntItem;
import net.valreren.tonitnt.item.DynamiteItem;
import net.valreren.tonitnt.item.TntExpansionBlockItem;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

/**
 * Items for every TNT: block items placing the matching TNT block (TntExpansionBlockItem),
 * plus DynamiteItem throwables, uranium items and minecart items.
 */
public final class ModItems {

    /**
     * Block items by type id, in registration order. Uranium ores share this map with the regular
     * types.
     */
    private static final Map<String, BlockItem> BY_ID = new LinkedHashMap<>();
    /**
     * Dynamite items by type id, filled only from TntTypes.dynamiteTypes().
     */
    private static final Map<String, DynamiteItem> DYNAMITE_BY_ID = new LinkedHashMap<>();

    /** Id prefix of the plain TNT dynamite. */
    public static final String VANILLA_DYNAMITE_ID = "tnt";
    /**
     * The plain dynamite is kept only in this field, not in DYNAMITE_BY_ID.
     */
    public static DynamiteItem TNT_DYNAMITE;
    public static CustomTntItem CUSTOM_TNT;
    public static BlockItem TNT_WORKBENCH;

    private ModItems() {}

    public static BlockItem holder(TntType type) { return BY_ID.get(type.id()); }
    /**
     * Builds a one-item stack of the type's block item.
     */
    public static net.minecraft.world.item.ItemStack stack(TntType type) {
        return new net.minecraft.world.item.ItemStack(BY_ID.get(type.id()));
    }
    public static Collection<BlockItem> all() { return BY_ID.values(); }

    public static DynamiteItem dynamiteHolder(TntType type) { return DYNAMITE_BY_ID.get(type.id()); }
    /**
     * Builds a one-item stack of the type's dynamite.
     */
    public static net.minecraft.world.item.ItemStack dynamiteStack(TntType type) {
        return new net.minecraft.world.item.ItemStack(DYNAMITE_BY_ID.get(type.id()));
    }
    public static Collection<DynamiteItem> allDynamite() { return DYNAMITE_BY_ID.values(); }

    /** Registers every TNT item; ModBlocks must be registered first. */
    public static void init() {
        // When content is off, nothing is registered and every lookup here finds nothing.
        if (!net.valreren.tonitnt.tnt.Standalone.content()) return;
        for (TntType type : TntTypes.values()) {
            Identifier id = TntLib.id(type.id());
            // The item wraps the block registered under the same id. useBlockDescriptionPrefix
            // makes the item take its display name from the block's translation key.
            BlockItem item = new TntExpansionBlockItem(ModBlocks.holder(type), new Item.Properties().useBlockDescriptionPrefix().setId(ResourceKey.create(Registries.ITEM, id)));
            Registry.register(BuiltInRegistries.ITEM, id, item);
            BY_ID.put(type.id(), item);
        }
        // Uranium ores as block items.
        for (TntType type : net.valreren.tonitnt.tnt.Uranium.ores()) {
            Identifier id = TntLib.id(type.id());
            BlockItem item = new TntExpansionBlockItem(ModBlocks.holder(type), new Item.Properties().useBlockDescriptionPrefix().setId(ResourceKey.create(Registries.ITEM, id)));
            Registry.register(BuiltInRegistries.ITEM, id, item);
            BY_ID.put(type.id(), item);
        }
        Identifier customId = TntLib.id("custom_tnt");
        CUSTOM_TNT = Registry.register(BuiltInRegistries.ITEM, customId,
                new CustomTntItem(ModBlocks.CUSTOM_TNT,
                        new Item.Properties().useBlockDescriptionPrefix().setId(ResourceKey.create(Registries.ITEM, customId))));
        Identifier workbenchId = TntLib.id("tnt_workbench");
        TNT_WORKBENCH = Registry.register(BuiltInRegistries.ITEM, workbenchId,
                new BlockItem(ModBlocks.TNT_WORKBENCH,
                        new Item.Properties().useBlockDescriptionPrefix().setId(ResourceKey.create(Registries.ITEM, workbenchId))));
        // Plain TNT dynamite.
        Identifier dynId = TntLib.id(VANILLA_DYNAMITE_ID + "_dynamite");
        TNT_DYNAMITE = Registry.register(BuiltInRegistries.ITEM, dynId,
                new DynamiteItem(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, dynId))));
        // One throwable dynamite per dynamite type.
        for (TntType type : TntTypes.dynamiteTypes()) {
            // The "_dynamite" suffix is the one DynamiteItem.appendHoverText removes to find this
            // type again.
            Identifier typeDynId = TntLib.id(type.id() + "_dynamite");
            DynamiteItem dynamite = new DynamiteItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, typeDynId)));
            Registry.register(BuiltInRegistries.ITEM, typeDynId, dynamite);
            DYNAMITE_BY_ID.put(type.id(), dynamite);
        }
        // Uranium items.
        for (TntType type : net.valreren.tonitnt.tnt.Uranium.items()) {
            // Uranium items use the bare type id with no suffix, and are stored in Uranium.ITEMS
            // rather than in the maps here.
            Identifier uraniumId = TntLib.id("" + type.id());
            DynamiteItem uraniumItem = new DynamiteItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, uraniumId)));
            Registry.register(BuiltInRegistries.ITEM, uraniumId, uraniumItem);
            net.valreren.tonitnt.tnt.Uranium.ITEMS.put(type.id(), uraniumItem);
        }
        // Minecart items, one per cart type.
        for (TntType type : net.valreren.tonitnt.tnt.Carts.types()) {
            // Cart items are also DynamiteItems. Their use is handed to Carts.use, which returns a
            // result and so skips the throw.
            Identifier cartId = TntLib.id(type.id() + "_minecart");
            DynamiteItem cart = new DynamiteItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, cartId)));
            Registry.register(BuiltInRegistries.ITEM, cartId, cart);
            net.valreren.tonitnt.tnt.Carts.ITEMS.put(type.id(), cart);
        }
    }

    /**
     * Same lookup as dynamiteStack, but the stack holds 4 items.
     */
    public static net.minecraft.world.item.ItemStack dynamiteStack4(TntType type) {
        return new net.minecraft.world.item.ItemStack(DYNAMITE_BY_ID.get(type.id()), 4);
    }
}
