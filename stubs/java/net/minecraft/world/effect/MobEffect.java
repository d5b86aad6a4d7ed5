// Stand-in for Minecraft's MobEffect (stubs/): only what this mod calls.
package net.minecraft.world.effect;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * A status effect. Subclasses do their work in {@link #applyEffectTick} on the ticks where
 * {@link #shouldApplyEffectTickThisTick} says so (LivingEntity.tickEffects drives both), or once
 * in {@link #applyInstantenousEffect} when {@link #isInstantenous()}.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** One application; return false to remove the effect early. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        return true;
    }

    /** Instant effects: applied once when added (potion splash, instant health). */
    public void applyInstantenousEffect(ServerLevel level, @Nullable Entity source, @Nullable Entity indirectSource,
                                        LivingEntity entity, int amplifier, double health) {
        applyEffectTick(level, entity, amplifier);
    }

    /** Whether applyEffectTick runs on this tick, given the remaining duration. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /** Called when the effect is first added to an entity. */
    public void onEffectStarted(LivingEntity entity, int amplifier) {
    }

    public boolean isInstantenous() {
        return false;
    }

    public MobEffectCategory getCategory() { return category; }

    public int getColor() { return color; }

    public String getDescriptionId() {
        Object key = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return key == null ? "effect.unregistered" : "effect." + key.toString().replace(':', '.');
    }

    @Override
    public String toString() {
        Object key = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return key != null ? key.toString() : super.toString();
    }
}
