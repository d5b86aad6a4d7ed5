package net.valreren.tonitnt.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonitnt.blast.BlastEngine;
import net.valreren.tonitnt.blast.BlastShape;
import net.valreren.tonitnt.blast.BlastSpec;
import net.valreren.tonitnt.blast.Palettes;
import net.valreren.tonitnt.reg.ModEntities;

/**
 * The Black Hole. Pulls nearby entities inward and hurts the ones that come too
 * close, erases the world in growing rings over its lifetime, and finally
 * collapses in one large blast.
 */
public class BlackHoleEntity extends Entity {

    /**
     * Synced so the client-side accretion disc is sized by the same radius the server uses.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(BlackHoleEntity.class, EntityDataSerializers.FLOAT);

    /** Ticks alive (drives the automatic eat/collapse cycle). */
    private int life;
    /** Total ticks before it collapses. */
    private int maxLife = 220;
    /**
     * Counts ring blasts already queued; kept at or below the shell count of 8 in tick().
     */
    private int shellsEaten;

    /** How wide the final collapse blast is. */
    private int finalRadius = 40;

    public BlackHoleEntity(EntityType<? extends BlackHoleEntity> type, Level level) {
        super(type, level);
        // No physics: the hole is never moved by collisions, and tick() never moves it itself.
        this.noPhysics = true;
    }

    /**
     * Builds and positions the entity only; the caller still has to add it to the level.
     */
    public static BlackHoleEntity create(ServerLevel level, double x, double y, double z,
            float radius, int lifetimeTicks, int finalRadius) {
        BlackHoleEntity e = new BlackHoleEntity(ModEntities.BLACK_HOLE, level);
        e.setPos(x, y, z);
        e.setRadius(radius);
        e.maxLife = lifetimeTicks;
        e.finalRadius = finalRadius;
        return e;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Used until setRadius() is called, e.g. by create().
        builder.define(DATA_RADIUS, 24f);
    }

    public float radius() {
        return entityData.get(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        entityData.set(DATA_RADIUS, radius);
    }

    @Override
    public void tick() {
        super.tick();
        life++;

        if (level().isClientSide()) {
            spawnAccretionDisc();
            return;
        }

        ServerLevel sl = (ServerLevel) level();
        pullEverything();

        // Periodically eat the world in growing rings (DELETE palette),
        // spread evenly over its lifetime, without damage or knockback.
        int shells = 8;
        // Example: maxLife 220 gives interval 27, so rings fire at ticks 27, 54 … 216, all before
        // the collapse. The floor of 4 keeps the modulo from hitting zero when maxLife is under 8.
        int interval = Math.max(4, maxLife / shells);
        if (life % interval == 0 && shellsEaten < shells) {
            shellsEaten++;
            // Rings widen linearly to the full radius. Example: radius 24 gives 3, 6 … 24, and
            // never less than 3.
            int shellRadius = Math.max(3, Math.round(radius() * shellsEaten / shells));
            BlastEngine.queue(sl, getX(), getY(), getZ(),
                    BlastSpec.of(shellRadius).shape(BlastShape.RING).palette(Palettes.DELETE)
                            .ragged(0.35F).damage(0f).knockback(0).silent().noParticles(), this);
            sl.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.WARDEN_SONIC_BOOM, SoundSource.BLOCKS, 8f, 0.35f);
        }

        // Quiet ambient swirl around the singularity.
        if (life % 6 == 0) {
            sl.sendParticles(ParticleTypes.SMOKE, getX(), getY(), getZ(),
                    60, radius() * 0.35, radius() * 0.35, radius() * 0.35, 0.0);
            sl.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY(), getZ(),
                    80, radius() * 0.6, radius() * 0.6, radius() * 0.6, 0.8);
        }

        // Final collapse: one devastating pulse, then it is removed.
        if (life > maxLife) {
            // Runs on the first tick past maxLife; discard() right after makes sure the collapse
            // is queued only once.
            BlastEngine.queue(sl, getX(), getY(), getZ(),
                    BlastSpec.of(finalRadius).palette(Palettes.AIR).damage(260f)
                            .knockback(4.0).ragged(0.2F), this);
            discard();
        }
    }

    /**
     * Drag nearby non-spectator entities toward the centre, stronger the closer they
     * are, and hurt the ones within three blocks of it.
     */
    private void pullEverything() {
        // Reach is 2.2 × radius (radius 24 → 52.8). The box is a cube, so the distance check below
        // trims it to a sphere.
        double pull = radius() * 2.2;
        AABB box = new AABB(getX() - pull, getY() - pull, getZ() - pull,
                getX() + pull, getY() + pull, getZ() + pull);
        Vec3 center = position();

        for (Entity entity : level().getEntities(this, box, e -> !e.isSpectator())) {
            Vec3 toCenter = center.subtract(entity.position());
            double d = toCenter.length();
            // Under 0.5 the direction would be nearly zero-length before normalize(), so such
            // entities are neither pulled nor hurt.
            if (d < 0.5 || d > pull) {
                continue; // already at the centre or out of reach
            }

            // Gentle tug at range, growing toward the centre, capped at 2.5.
            double strength = Math.min(2.5, (3.0 / Math.max(1.0, d)) * (1.0 - d / pull) * 6.0);
            entity.pushFromExplosion(toCenter.normalize().scale(strength));
            // Reset every tick, so a fling toward the hole never turns into fall damage later.
            entity.fallDistance = 0;

            // Close to the centre: hurt it.
            if (d < 3.0) {
                // Applied on every server tick while 0.5 ≤ d < 3.
                entity.hurt(level().damageSources().fellOutOfWorld(), 12f);
            }
        }
    }

    /** Swirling portal particles converging on the centre — the "accretion" look. */
    private void spawnAccretionDisc() {
        float r = radius();
        for (int i = 0; i < 30; i++) {
            double ang = random.nextDouble() * Math.PI * 2;
            // Spawn ring spans 0.4 to 1.2 × radius around the centre.
            double dist = r * (0.4 + random.nextDouble() * 0.8);
            double px = getX() + Math.cos(ang) * dist;
            double pz = getZ() + Math.sin(ang) * dist;
            double py = getY() + (random.nextDouble() - 0.5) * r * 0.3;
            // Velocity aimed at the core — visible inspiral.
            double vx = (getX() - px) * 0.15;
            double vy = (getY() - py) * 0.15;
            double vz = (getZ() - pz) * 0.15;
            level().addParticle(ParticleTypes.PORTAL, px, py, pz, vx, vy, vz);
        }
    }

    /**
     * Not saved, which is why the save hooks below write and read nothing: life and maxLife are
     * lost on unload.
     */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {}

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Cannot be damaged.
        return false;
    }
}
