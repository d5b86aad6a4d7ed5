/*
 * Makes every TntType block and the custom TNT block flammable with 15 and 100, the same pair
 * vanilla uses for TNT, but only when standalone content is enabled.
 */
package net.valreren.tonitnt.reg;

import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.valreren.tonitnt.tnt.Standalone;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

public final class ModFlammables {
    private ModFlammables() {}

    public static void register() {
        if (!Standalone.content()) return;
        FlammableBlockRegistry registry = FlammableBlockRegistry.getDefaultInstance();
        for (TntType type : TntTypes.values()) {
            registry.add(ModBlocks.block(type), 15, 100); // горит и распространяет огонь
        }
        registry.add(ModBlocks.CUSTOM_TNT, 15, 100);
    }
}
