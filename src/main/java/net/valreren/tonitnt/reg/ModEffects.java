/*
 * Registers the radiation mob effect and keeps the returned holder in RADIATION, which stays null
 * until init has run.
 */
package net.valreren.tonitnt.reg;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.valreren.tonitnt.TntLib;
import net.valreren.tonitnt.effect.RadiationEffect;

public final class ModEffects {
    public static Holder<MobEffect> RADIATION;

    private ModEffects() {}

    public static void init() {
        RADIATION = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
                TntLib.id("radiation"), new RadiationEffect());
    }
}
