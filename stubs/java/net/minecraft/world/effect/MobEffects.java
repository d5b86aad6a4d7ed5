// Stand-in for Minecraft's MobEffects (stubs/): only what this mod calls.
package net.minecraft.world.effect;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Vanilla effects, registered under minecraft: ids in BuiltInRegistries.MOB_EFFECT at class init. */
public final class MobEffects {
    public static final Holder<MobEffect> SPEED = plain("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> SLOWNESS = plain("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> HASTE = plain("haste", MobEffectCategory.BENEFICIAL, 0xD9C043);
    public static final Holder<MobEffect> MINING_FATIGUE = plain("mining_fatigue", MobEffectCategory.HARMFUL, 0x4A4217);
    public static final Holder<MobEffect> STRENGTH = plain("strength", MobEffectCategory.BENEFICIAL, 0xFFC700);
    public static final Holder<MobEffect> INSTANT_HEALTH = register("instant_health", new Instant(MobEffectCategory.BENEFICIAL, 0xF82423, true));
    public static final Holder<MobEffect> INSTANT_DAMAGE = register("instant_damage", new Instant(MobEffectCategory.HARMFUL, 0xA9656A, false));
    public static final Holder<MobEffect> JUMP_BOOST = plain("jump_boost", MobEffectCategory.BENEFICIAL, 0xFDFF84);
    public static final Holder<MobEffect> NAUSEA = plain("nausea", MobEffectCategory.HARMFUL, 0x551D4A);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new Regeneration());
    public static final Holder<MobEffect> RESISTANCE = plain("resistance", MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final Holder<MobEffect> FIRE_RESISTANCE = plain("fire_resistance", MobEffectCategory.BENEFICIAL, 0xFF9900);
    public static final Holder<MobEffect> WATER_BREATHING = plain("water_breathing", MobEffectCategory.BENEFICIAL, 0x98DAC0);
    public static final Holder<MobEffect> INVISIBILITY = plain("invisibility", MobEffectCategory.BENEFICIAL, 0xF6F6F6);
    public static final Holder<MobEffect> BLINDNESS = plain("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
    public static final Holder<MobEffect> NIGHT_VISION = plain("night_vision", MobEffectCategory.BENEFICIAL, 0xC2FF66);
    public static final Holder<MobEffect> HUNGER = plain("hunger", MobEffectCategory.HARMFUL, 0x587653);
    public static final Holder<MobEffect> WEAKNESS = plain("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    public static final Holder<MobEffect> POISON = register("poison", new Poison());
    public static final Holder<MobEffect> WITHER = register("wither", new Wither());
    public static final Holder<MobEffect> HEALTH_BOOST = plain("health_boost", MobEffectCategory.BENEFICIAL, 0xF87D23);
    public static final Holder<MobEffect> ABSORPTION = plain("absorption", MobEffectCategory.BENEFICIAL, 0x2552A5);
    public static final Holder<MobEffect> SATURATION = plain("saturation", MobEffectCategory.BENEFICIAL, 0xF82423);
    public static final Holder<MobEffect> GLOWING = plain("glowing", MobEffectCategory.NEUTRAL, 0x94A061);
    public static final Holder<MobEffect> LEVITATION = register("levitation", new Levitation());
    public static final Holder<MobEffect> LUCK = plain("luck", MobEffectCategory.BENEFICIAL, 0x59C106);
    public static final Holder<MobEffect> UNLUCK = plain("unluck", MobEffectCategory.HARMFUL, 0xC0A44D);
    public static final Holder<MobEffect> SLOW_FALLING = plain("slow_falling", MobEffectCategory.BENEFICIAL, 0xF3CFB9);
    public static final Holder<MobEffect> CONDUIT_POWER = plain("conduit_power", MobEffectCategory.BENEFICIAL, 0x1DC2D1);
    public static final Holder<MobEffect> DOLPHINS_GRACE = plain("dolphins_grace", MobEffectCategory.BENEFICIAL, 0x88A3BE);
    public static final Holder<MobEffect> BAD_OMEN = plain("bad_omen", MobEffectCategory.NEUTRAL, 0x0B6138);
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = plain("hero_of_the_village", MobEffectCategory.BENEFICIAL, 0x44FF44);
    public static final Holder<MobEffect> DARKNESS = plain("darkness", MobEffectCategory.HARMFUL, 0x292721);

    private MobEffects() {}

    /**
     * Effects built here carry no attribute modifiers and do no tick work, so speed, slowness,
     * strength, health boost, hunger, saturation, absorption and the others change nothing; in
     * Minecraft these alter attributes or act on the entity.
     */
    private static Holder<MobEffect> plain(String id, MobEffectCategory category, int color) {
        return register(id, new MobEffect(category, color));
    }

    private static Holder<MobEffect> register(String id, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(id), effect);
    }

    /** Ticks between applications: base >> amplifier, at least every tick. */
    private static boolean every(int base, int duration, int amplifier) {
        int interval = base >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }

    /** Poison: 1 damage per application, never below 1 health. */
    private static final class Poison extends MobEffect {
        Poison() { super(MobEffectCategory.HARMFUL, 0x87A363); }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            if (entity.getHealth() > 1.0F) entity.hurtServer(level, level.damageSources().magic(), 1.0F);
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return every(25, duration, amplifier);
        }
    }

    /** Wither: 1 damage per application, can kill. */
    private static final class Wither extends MobEffect {
        Wither() { super(MobEffectCategory.HARMFUL, 0x736156); }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            entity.hurtServer(level, level.damageSources().wither(), 1.0F);
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return every(40, duration, amplifier);
        }
    }

    /** Regeneration: 1 health per application. */
    private static final class Regeneration extends MobEffect {
        Regeneration() { super(MobEffectCategory.BENEFICIAL, 0xCD5CAB); }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F);
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return every(50, duration, amplifier);
        }
    }

    /** Levitation: floats the entity upward every tick. */
    private static final class Levitation extends MobEffect {
        Levitation() { super(MobEffectCategory.HARMFUL, 0xCEFFFF); }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            // Minecraft leaves the levitation effect plain and applies this same pull toward 0.05
            // × (amplifier + 1) upward speed in the entity's movement code; here the effect tick
            // does it. With amplifier 0 and v.y = 0, one tick adds (0.05 - 0) × 0.2 = 0.01.
            Vec3 v = entity.getDeltaMovement();
            double target = 0.05 * (amplifier + 1);
            entity.setDeltaMovement(v.x, v.y + (target - v.y) * 0.2, v.z);
            entity.fallDistance = 0;
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return true;
        }
    }

    /** Instant health / instant damage: 4 << amp healed, or 6 << amp magic damage, at once. */
    private static final class Instant extends MobEffect {
        private final boolean heal;

        Instant(MobEffectCategory category, int color, boolean heal) {
            super(category, color);
            this.heal = heal;
        }

        @Override
        public boolean isInstantenous() { return true; }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            applyInstantenousEffect(level, null, null, entity, amplifier, 1.0);
            return true;
        }

        @Override
        public void applyInstantenousEffect(ServerLevel level, @Nullable Entity source, @Nullable Entity indirect,
                                            LivingEntity entity, int amplifier, double health) {
            // Heal and harm are never swapped here, whereas Minecraft turns instant health into
            // damage and instant damage into healing for undead entities. At amplifier 1 and
            // health factor 1.0 this heals 4 << 1 = 8 or deals 6 << 1 = 12.
            if (heal) {
                entity.heal((float) (Math.max(4 << amplifier, 0) * health));
            } else {
                entity.hurtServer(level, source == null ? level.damageSources().magic()
                        : level.damageSources().indirectMagic(source, indirect), (float) ((6 << amplifier) * health));
            }
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return duration == 1;
        }
    }
}
