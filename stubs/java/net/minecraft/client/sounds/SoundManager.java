// Stand-in for Minecraft's SoundManager (stubs/): only what this mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays client sounds: here each one is recorded in order so the launcher can print them. */
public class SoundManager {
    private final List<SoundInstance> played = Collections.synchronizedList(new ArrayList<>());

    public void play(SoundInstance sound) {
        if (sound != null) played.add(sound);
    }

    /** Every sound played so far, oldest first. */
    public List<SoundInstance> played() {
        synchronized (played) { return new ArrayList<>(played); }
    }

    /** Returns the sounds played so far and forgets them. */
    public List<SoundInstance> drain() {
        synchronized (played) {
            List<SoundInstance> out = new ArrayList<>(played);
            played.clear();
            return out;
        }
    }
}
