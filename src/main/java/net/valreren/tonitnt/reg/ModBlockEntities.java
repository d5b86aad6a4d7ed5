/*
 * Registers the block entity types for the custom TNT block and the TNT workbench, binding each
 * type to its block, but only when Standalone.content() is true.
 */
package net.valreren.tonitnt.reg;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.valreren.tonitnt.TntLib;
import net.valreren.tonitnt.block.CustomTntBlockEntity;
import net.valreren.tonitnt.block.TntWorkbenchBlockEntity;
import net.valreren.tonitnt.tnt.Standalone;

/** Block entities мода. */
public final class ModBlockEntities {
    public static BlockEntityType<CustomTntBlockEntity> CUSTOM_TNT;
    public static BlockEntityType<TntWorkbenchBlockEntity> TNT_WORKBENCH;

    private ModBlockEntities() {}

    public static void init() {
        // Without standalone content, both fields stay null.
        if (!Standalone.content()) return;
        // ModBlocks.CUSTOM_TNT and ModBlocks.TNT_WORKBENCH are read at this point, so ModBlocks
        // must be initialised before this runs.
        CUSTOM_TNT = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, TntLib.id("custom_tnt"),
                FabricBlockEntityTypeBuilder.create(CustomTntBlockEntity::new, ModBlocks.CUSTOM_TNT).build());
        TNT_WORKBENCH = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, TntLib.id("tnt_workbench"),
                FabricBlockEntityTypeBuilder.create(TntWorkbenchBlockEntity::new, ModBlocks.TNT_WORKBENCH).build());
    }
}
