// Stand-in for Minecraft's SoundInstance (stubs/): only what this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

/** A sound the client plays. */
public interface SoundInstance {
    Identifier getIdentifier();
    float getVolume();
    float getPitch();
    /** True for UI sounds that play relative to the listener. */
    boolean isRelative();
    double getX();
    double getY();
    double getZ();
}
