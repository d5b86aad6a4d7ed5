// Stand-in for Minecraft's FeatureFlags (stubs/): only what this mod calls.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlags {
    private FeatureFlags() {}

    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet(Set.of("minecraft:vanilla"));
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;
}
