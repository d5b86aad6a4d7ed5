package net.valreren.tonitnt.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Radiation: a harmful effect that hurts the entity carrying it over time, faster at higher
 * amplifiers.
 */
public class RadiationEffect extends MobEffect {

    public RadiationEffect() {
        // A sickly green.
        super(MobEffectCategory.HARMFUL, 0x7FD13B);
    }

    @Override
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        entity.hurtServer(level, entity.damageSources().magic(), 1.0F);
        // True keeps the effect on the entity.
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // One hit every 25 ticks, halved per amplifier level: amplifier 1 hits every 12 ticks.
        // From amplifier 5 on the interval is 0, so it hits every tick.
        int interval = 25 >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }
}
