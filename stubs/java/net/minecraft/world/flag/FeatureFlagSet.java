// Stand-in for Minecraft's FeatureFlagSet (stubs/): only what this mod calls.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
    private final Set<String> flags;

    FeatureFlagSet(Set<String> flags) { this.flags = flags; }

    public boolean contains(String flag) { return flags.contains(flag); }

    @Override
    public String toString() { return "FeatureFlagSet" + flags; }
}
