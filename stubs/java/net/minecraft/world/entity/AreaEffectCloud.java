// Stand-in for Minecraft's AreaEffectCloud (stubs/): only what this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * A lingering cloud. After its wait time it gives its effects, every 5 ticks, to the living
 * entities standing in its circle (each one again only after the reapplication delay), grows or
 * shrinks by radiusPerTick and vanishes when its duration is spent or it gets too small.
 */
public class AreaEffectCloud extends Entity {
    private static final float MINIMAL_RADIUS = 0.5F;
    private static final float HEIGHT = 0.5F;

    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    private float radius = 3.0F;
    private int duration = 600;
    private int waitTime = 20;
    private int reapplicationDelay = 20;
    private int durationOnUse;
    private float radiusOnUse;
    private float radiusPerTick;
    @Nullable private ParticleOptions customParticle;
    @Nullable private LivingEntity owner;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    /**
     * No synced data is defined here. Minecraft's cloud syncs its radius, waiting state and
     * particle to clients.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected AABB makeBoundingBox() {
        double r = radius;
        return new AABB(getX() - r, getY(), getZ() - r, getX() + r, getY() + HEIGHT, getZ() + r);
    }

    public void setRadius(float radius) {
        this.radius = Math.max(0.0F, Math.min(32.0F, radius));
        setPos(getX(), getY(), getZ());
    }

    public void setDuration(int duration) { this.duration = duration; }

    public int getDuration() { return duration; }

    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }

    public void setRadiusPerTick(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }

    public void setCustomParticle(@Nullable ParticleOptions particle) { this.customParticle = particle; }

    @Nullable public ParticleOptions getCustomParticle() { return customParticle; }

    public void addEffect(MobEffectInstance effect) { effects.add(effect); }

    public void setOwner(@Nullable LivingEntity owner) { this.owner = owner; }

    @Nullable public LivingEntity getOwner() { return owner; }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (duration != -1 && tickCount - waitTime >= duration) {
            discard();
            return;
        }
        boolean waiting = tickCount < waitTime;
        if (waiting) return;
        if (radiusPerTick != 0.0F) {
            setRadius(radius + radiusPerTick);
            if (radius < MINIMAL_RADIUS) {
                discard();
                return;
            }
        }
        if (tickCount % 5 != 0) return;
        victims.entrySet().removeIf(e -> tickCount >= e.getValue());
        if (effects.isEmpty()) {
            victims.clear();
            return;
        }
        for (LivingEntity living : server.getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
            // This stub does not skip entities that cannot receive potion effects. Minecraft does
            // skip them before applying anything.
            if (victims.containsKey(living) || !living.isAlive() || living.isSpectator()) continue;
            double dx = living.getX() - getX(), dz = living.getZ() - getZ();
            if (dx * dx + dz * dz > radius * radius) continue;
            victims.put(living, tickCount + reapplicationDelay);
            for (MobEffectInstance e : effects) {
                MobEffect effect = e.getEffect().value();
                if (effect.isInstantenous()) {
                    effect.applyInstantenousEffect(server, this, owner, living, e.getAmplifier(), 0.5);
                } else {
                    living.addEffect(new MobEffectInstance(e), this);
                }
            }
            if (radiusOnUse != 0.0F) {
                setRadius(radius + radiusOnUse);
                if (radius < MINIMAL_RADIUS) {
                    discard();
                    return;
                }
            }
            if (durationOnUse != 0 && duration != -1) {
                duration += durationOnUse;
                if (duration <= 0) {
                    discard();
                    return;
                }
            }
        }
    }

    /**
     * Only the age, timings and radii are written here. Minecraft also saves the effects,
     * particle, owner and on-use changes, so those are lost after a reload in this stub.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Age", tickCount);
        output.putInt("Duration", duration);
        output.putInt("WaitTime", waitTime);
        output.putInt("ReapplicationDelay", reapplicationDelay);
        output.putFloat("Radius", radius);
        output.putFloat("RadiusPerTick", radiusPerTick);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        tickCount = input.getIntOr("Age", 0);
        duration = input.getIntOr("Duration", 600);
        waitTime = input.getIntOr("WaitTime", 20);
        reapplicationDelay = input.getIntOr("ReapplicationDelay", 20);
        setRadius(input.getFloatOr("Radius", 3.0F));
        radiusPerTick = input.getFloatOr("RadiusPerTick", 0.0F);
    }
}
