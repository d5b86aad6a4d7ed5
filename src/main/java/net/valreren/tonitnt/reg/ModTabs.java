/*
 * Registers four creative tabs, but only when Standalone.content() is true. Each tab is built by
 * tabFor from an icon type and a TntCategory. The contents are built lazily in this order: the
 * guide entries for the category, then (in the first tab only) the workbench, custom TNT and plain
 * dynamite, then each type of that category in TabOrder order as a block followed by its dynamite,
 * and finally the category's minecarts. Contents are read from ModBlocks and ModItems, so those
 * must be registered.
 */
package net.valreren.tonitnt.reg;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.valreren.tonitnt.TntLib;
import net.valreren.tonitnt.tnt.TntCategory;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

/**
 * Creative tabs, one per TNT category (Family Friendly, Industrial, Heavy Ordnance,
 * World Buster).
 */
public final class ModTabs {

    public static CreativeModeTab FAMILY_FRIENDLY;
    public static CreativeModeTab INDUSTRIAL;
    public static CreativeModeTab HEAVY_ORDNANCE;
    public static CreativeModeTab WORLD_BUSTER;

    private ModTabs() {}

    /** Registers the tabs when standalone content is enabled. */
    public static void init() {
        if (!net.valreren.tonitnt.tnt.Standalone.content()) return;
        // Only this first tab passes true for the extras.
        FAMILY_FRIENDLY = register("family_friendly",
                tabFor("family_friendly", TntTypes.MINI_TNT, TntCategory.FAMILY_FRIENDLY, true));
        INDUSTRIAL = register("industrial",
                tabFor("industrial", TntTypes.TNT_X20, TntCategory.INDUSTRIAL, false));
        HEAVY_ORDNANCE = register("heavy_ordnance",
                tabFor("heavy_ordnance", TntTypes.TSAR_BOMB_TNT, TntCategory.HEAVY_ORDNANCE, false));
        WORLD_BUSTER = register("world_buster",
                tabFor("world_buster", TntTypes.THE_LAST_TNT, TntCategory.WORLD_BUSTER, false));
    }

    /**
     * Registers the tab under the mod's namespace with the given name.
     */
    private static CreativeModeTab register(String name, CreativeModeTab tab) {
        return Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, TntLib.id(name), tab);
    }

    /** A tab holding the TNTs of one category, in TabOrder. */
    private static CreativeModeTab tabFor(String name, TntType icon, TntCategory guideCategory, boolean withExtras) {
        // The title key is "itemGroup.tntexpansion." plus the tab name, for example
        // "itemGroup.tntexpansion.industrial".
        return FabricCreativeModeTab.builder()
                .title(Component.translatable("itemGroup.tntexpansion." + name))
                .icon(() -> (ItemStack) net.valreren.tonitnt.tnt.Carts.icon(new ItemStack(ModBlocks.block(icon)), icon))
                .displayItems((parameters, output) -> {
                    // Guide entries come first.
                    net.valreren.tonitnt.guide.GuideTab.add(output, guideCategory, parameters);
                    if (withExtras) {
                        // The workbench, custom TNT and plain dynamite sit in this tab.
                        output.accept(new ItemStack(ModItems.TNT_WORKBENCH));
                        output.accept(new ItemStack(ModItems.CUSTOM_TNT));
                        output.accept(new ItemStack(ModItems.TNT_DYNAMITE));
                    }
                    for (TntType type : net.valreren.tonitnt.tnt.TabOrder.sorted()) {
                        // TabOrder.one decides which single category a type belongs to. Types from
                        // other categories are skipped, so each type is listed in one tab only.
                        if (net.valreren.tonitnt.tnt.TabOrder.one(type) != guideCategory) continue;
                        output.accept(new ItemStack(ModBlocks.block(type)));
                        // Each type is listed as a pair: its block first, then its dynamite item.
                        output.accept(new ItemStack(ModItems.dynamiteHolder(type)));
                    }
                    // Minecarts of this category.
                    net.valreren.tonitnt.tnt.Carts.fill(output, guideCategory);
                }).build();
    }

}
