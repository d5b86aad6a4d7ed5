/*
 * Registers the TNT blocks, but only when Standalone.content() is true. Each regular TNT type and
 * each uranium ore becomes a TntExpansionBlock that copies vanilla TNT's properties and is stored
 * under its type id. The custom TNT block and the workbench are kept in static fields. holder and
 * block read the map, so they return null before init or when content is off. ModItems.init looks
 * blocks up here, so this init must run first.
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.valreren.tonitnt.TntLib;
import net.valreren.tonitnt.block.CustomTntBlock;
import net.valreren.tonitnt.block.TntExpansionBlock;
import net.valreren.tonitnt.block.TntWorkbenchBlock;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

public final class ModBlocks {

    /**
     * Keyed by type id. The insertion order follows registration order, and all() returns the
     * blocks in that order.
     */
    private static final Map<String, TntExpansionBlock> BY_ID = new LinkedHashMap<>();
    /**
     * Stays null until init registers it, and also when standalone content is disabled.
     */
    public static CustomTntBlock CUSTOM_TNT;
    public static TntWorkbenchBlock TNT_WORKBENCH;

    private ModBlocks() {}

    /**
     * Returns null for a type whose id was never registered.
     */
    public static TntExpansionBlock holder(TntType type) { return BY_ID.get(type.id()); }

    /** Same lookup as {@link #holder}. */
    public static TntExpansionBlock block(TntType type) { return BY_ID.get(type.id()); }

    /**
     * Returns the map's live values view, not a copy.
     */
    public static Collection<TntExpansionBlock> all() { return BY_ID.values(); }

    /** Registers every TNT block when standalone content is enabled. */
    public static void init() {
        // When content is off, nothing is registered and the map stays empty.
        if (!net.valreren.tonitnt.tnt.Standalone.content()) return;
        for (TntType type : TntTypes.values()) {
            Identifier id = TntLib.id(type.id());
            // Every TNT copies vanilla TNT's block properties.
            TntExpansionBlock block = new TntExpansionBlock(type, BlockBehaviour.Properties
                    .ofFullCopy(Blocks.TNT).setId(ResourceKey.create(Registries.BLOCK, id)));
            // The map entry is added only after registration succeeds, so a failing register
            // leaves no stale lookup.
            Registry.register(BuiltInRegistries.BLOCK, id, block);
            BY_ID.put(type.id(), block);
        }
        // Uranium ores as placeable TNT.
        for (TntType type : net.valreren.tonitnt.tnt.Uranium.ores()) {
            Identifier id = TntLib.id(type.id());
            // The copied TNT properties pass through Uranium.props, which returns an Object that
            // is cast back before the block is built.
            TntExpansionBlock block = new TntExpansionBlock(type, (BlockBehaviour.Properties) net.valreren.tonitnt.tnt.Uranium.props(type, BlockBehaviour.Properties
                    .ofFullCopy(Blocks.TNT).setId(ResourceKey.create(Registries.BLOCK, id))));
            Registry.register(BuiltInRegistries.BLOCK, id, block);
            BY_ID.put(type.id(), block);
        }
        Identifier customId = TntLib.id("custom_tnt");
        CUSTOM_TNT = Registry.register(BuiltInRegistries.BLOCK, customId,
                new CustomTntBlock(BlockBehaviour.Properties
                        .ofFullCopy(Blocks.TNT).setId(ResourceKey.create(Registries.BLOCK, customId))));
        Identifier workbenchId = TntLib.id("tnt_workbench");
        // Unlike the TNT blocks, the workbench copies the smithing table's properties.
        TNT_WORKBENCH = Registry.register(BuiltInRegistries.BLOCK, workbenchId,
                new TntWorkbenchBlock(BlockBehaviour.Properties
                        .ofFullCopy(Blocks.SMITHING_TABLE).setId(ResourceKey.create(Registries.BLOCK, workbenchId))));
    }
}
