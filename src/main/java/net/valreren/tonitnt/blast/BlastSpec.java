/*
 * Holds the settings for one blast in public, mutable fields that start with defaults. Specs are
 * built by chaining: of(radius) creates one, and each setter writes its field and returns the same
 * instance. Because setters change the object in place, every holder of a shared spec sees each
 * change.
 */
package net.valreren.tonitnt.blast;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;

import org.jetbrains.annotations.Nullable;

public final class BlastSpec {
    public int radius;
    public BlastShape shape = BlastShape.SPHERE;
    public BlastPalette palette = Palettes.RUBBLE;
    public ReplaceMode replace = ReplaceMode.SOLID;
    public float ragged = 0.14f;
    public float fireChance = 0.0f;
    public float damage = 0.0f;
    public double knockback = 1.0;
    public int igniteSeconds = 0;
    /**
     * Stays null unless effect(...) is called, and amplifier and duration keep 0 until then.
     */
    @Nullable
    public Supplier<Holder<MobEffect>> effect = null;
    public int effectAmplifier = 0;
    public int effectDuration = 0;
    public boolean sound = true;
    public boolean particles = true;
    public double yOffset = 0;
    public boolean constructive = false;

    /**
     * Private, so of(radius) is the only way to build a spec; radius is not checked, and zero or
     * negative values pass through.
     */
    private BlastSpec(int radius) {
        this.radius = radius;
    }

    public static BlastSpec of(int radius) {
        return new BlastSpec(radius);
    }

    public BlastSpec shape(BlastShape s) {
        shape = s;
        return this;
    }

    public BlastSpec palette(BlastPalette p) {
        palette = p;
        return this;
    }

    public BlastSpec replace(ReplaceMode m) {
        replace = m;
        return this;
    }

    public BlastSpec ragged(float r) {
        ragged = r;
        return this;
    }

    public BlastSpec fire(float chance) {
        fireChance = chance;
        return this;
    }

    public BlastSpec damage(float d) {
        damage = d;
        return this;
    }

    public BlastSpec knockback(double k) {
        knockback = k;
        return this;
    }

    public BlastSpec ignite(int seconds) {
        igniteSeconds = seconds;
        return this;
    }

    /**
     * Sets all three effect fields together so they never come from different calls.
     */
    public BlastSpec effect(Supplier<Holder<MobEffect>> holder, int amplifier, int durationTicks) {
        effect = holder;
        effectAmplifier = amplifier;
        effectDuration = durationTicks;
        return this;
    }

    /**
     * Nothing here turns sound or particles back on once disabled.
     */
    public BlastSpec silent() {
        sound = false;
        return this;
    }

    public BlastSpec noParticles() {
        particles = false;
        return this;
    }

    public BlastSpec yOffset(double y) {
        yOffset = y;
        return this;
    }

    /** Marks the blast as constructive and lets it replace any block. */
    public BlastSpec constructive() {
        // Order matters: replace(...) called afterwards overwrites ANY, while calling this
        // afterwards discards an earlier mode.
        constructive = true;
        replace = ReplaceMode.ANY;
        return this;
    }
}
