/*
 * Fabric entry point. onInitialize loads Config before any registration step, then runs the
 * registry inits in a fixed order and starts BlastEngine and TaskScheduler last; id builds
 * identifiers in this mod's namespace.
 */
package net.valreren.tonitnt;

import com.mojang.logging.LogUtils;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;
import net.valreren.tonitnt.blast.BlastEngine;
import net.valreren.tonitnt.blast.TaskScheduler;
import net.valreren.tonitnt.reg.ModBlockEntities;
import net.valreren.tonitnt.reg.ModBlocks;
import net.valreren.tonitnt.reg.ModDispenseBehaviors;
import net.valreren.tonitnt.reg.ModEffects;
import net.valreren.tonitnt.reg.ModEntities;
import net.valreren.tonitnt.reg.ModFlammables;
import net.valreren.tonitnt.reg.ModItems;
import net.valreren.tonitnt.reg.ModMenus;
import net.valreren.tonitnt.reg.ModTabs;
import net.valreren.tonitnt.tnt.TntTypes;

import org.slf4j.Logger;

public class TntLib implements ModInitializer {
    /**
     * Also names the config file and is the namespace prefix that Config.isTntDisabled strips.
     */
    public static final String MODID = "tntexpansion";
    public static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public void onInitialize() {
        LOGGER.info("TONI's TNT Lib: loading {} TNT types", TntTypes.values().size());
        Config.load();

        ModEffects.init();
        ModBlocks.init();
        ModItems.init();
        ModBlockEntities.init();
        ModMenus.init();
        ModEntities.init();
        ModTabs.init();
        ModFlammables.register();
        ModDispenseBehaviors.register();

        BlastEngine.init();
        TaskScheduler.init();
    }

    /**
     * For example, id("nuke_tnt") gives the identifier tntexpansion:nuke_tnt.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}
