// Stand-in for Minecraft's SimpleSoundInstance (stubs/): only what this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** A one-shot sound with fixed volume, pitch and position. */
public class SimpleSoundInstance implements SoundInstance {
    private final Identifier id;
    private final float volume;
    private final float pitch;
    private final boolean relative;
    private final double x, y, z;

    public SimpleSoundInstance(Identifier id, float volume, float pitch, boolean relative, double x, double y, double z) {
        this.id = id;
        this.volume = volume;
        this.pitch = pitch;
        this.relative = relative;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25F);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.location(), volume, pitch, true, 0, 0, 0);
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return forUI(sound.value(), pitch);
    }

    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch, float volume) {
        return forUI(sound.value(), pitch, volume);
    }

    @Override public Identifier getIdentifier() { return id; }
    /**
     * Volume and pitch come back exactly as given. Minecraft's sound instances scale both by the
     * values sampled from the resolved sound definition, and UI sounds there also carry the UI
     * sound source and no attenuation, which this stub does not keep.
     */
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
    @Override public boolean isRelative() { return relative; }
    @Override public double getX() { return x; }
    @Override public double getY() { return y; }
    @Override public double getZ() { return z; }

    @Override
    public String toString() {
        return id + (relative ? " (ui)" : " at " + x + " " + y + " " + z) + " volume " + volume + " pitch " + pitch;
    }
}
