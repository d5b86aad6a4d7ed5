/*
 * Plays sounds at the blast origin in two ways: by a fixed index whose order matches
 * FxPlus.SOUNDS, which FxPlus reaches through a reflective lookup, or from any SoundEvent passed
 * in as a plain Object. Both paths play in the BLOCKS source.
 */
package net.valreren.tonitnt.tnt;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Plays fx sounds at the blast origin, by index into {@link FxPlus#SOUNDS}.
 */
public final class Sounds {

    /**
     * The index is a position in FxPlus.SOUNDS, so "boom" (index 1) plays the generic explosion.
     * Any index outside 0..8 reaches the default branch and plays nothing.
     */
    public static void play(BlastContext ctx, int which, float volume, float pitch) {
        switch (which) {
            // A null player means no listener is excluded, so every player in range hears the
            // sound.
            case 0 -> ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.ENDERMAN_SCREAM, SoundSource.BLOCKS, volume, pitch);
            // This constant is a holder rather than a bare event, so value() unwraps it.
            case 1 -> ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, volume, pitch);
            case 2 -> ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.GENERIC_SPLASH, SoundSource.BLOCKS, volume, pitch);
            case 3 -> ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, volume, pitch);
            case 4 -> ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, volume, pitch);
            case 5 -> ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.WARDEN_SONIC_BOOM, SoundSource.BLOCKS, volume, pitch);
            case 6 -> ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.BLOCKS, volume, pitch);
            case 7 -> ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.LAVA_AMBIENT, SoundSource.BLOCKS, volume, pitch);
            case 8 -> ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.BLOCKS, volume, pitch);
            default -> {
            }
        }
    }

    /** The class of the sound events accepted by {@link #playEvent}. */
    public static Class<?> eventClass() {
        // Callers can test an object with isInstance on this class before handing it to playEvent.
        return SoundEvent.class;
    }

    /**
     * The event is cast without a check, so anything that is not a SoundEvent throws
     * ClassCastException.
     */
    public static void playEvent(BlastContext ctx, Object event, float volume, float pitch) {
        ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                (SoundEvent) event, SoundSource.BLOCKS, volume, pitch);
    }

    private Sounds() {
    }
}
