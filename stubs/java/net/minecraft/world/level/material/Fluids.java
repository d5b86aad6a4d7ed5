// Stand-in for Minecraft's Fluids (stubs/): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The vanilla fluids, registered in BuiltInRegistries.FLUID when this class loads. */
public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new WaterFluid.Flowing());
    public static final FlowingFluid WATER = register("water", new WaterFluid.Source());
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new LavaFluid.Flowing());
    public static final FlowingFluid LAVA = register("lava", new LavaFluid.Source());

    private static <T extends Fluid> T register(String id, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(id), fluid);
    }
}
