// Stand-in for Minecraft's SoundEvent (stubs/): only what this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, named by its id; the stand-in records the id when it is played. */
public class SoundEvent {
    private final Identifier location;
    private final float fixedRange;
    private final boolean hasFixedRange;

    private SoundEvent(Identifier location, float fixedRange, boolean hasFixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
        this.hasFixedRange = hasFixedRange;
    }

    /** The one static (Identifier) factory: CustomSound finds it by its shape. */
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, 16.0F, false);
    }

    public Identifier location() { return location; }

    @Override public String toString() { return location.toString(); }
}
