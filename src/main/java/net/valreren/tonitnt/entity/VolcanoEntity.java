/*
 * A volcano controller entity: on its first server tick it queues a constructive cone blast to
 * raise the mountain, then until maxLife it plays sounds, sends lava and smoke particles, and
 * fires bomb volleys. At the end it queues a cone removal and a crater blast and discards itself.
 * Only the radius is synced, which the client uses to draw a smoke plume. life and built exist
 * only in memory because the entity is never saved.
 */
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
import net.valreren.tonitnt.blast.BlastEngine;
import net.valreren.tonitnt.blast.BlastShape;
import net.valreren.tonitnt.blast.BlastSpec;
import net.valreren.tonitnt.blast.Palettes;
import net.valreren.tonitnt.blast.ReplaceMode;
import net.valreren.tonitnt.reg.ModEntities;

/**
 * Summoned volcano controller.
 *
 * Builds a cone on spawn from the volcano block palette,
 * vomits lava + smoke particles for its lifetime, lobs
 * periodic bombs out of the crater, then collapses where
 * it stands.
 */
public class VolcanoEntity extends Entity {

    /**
     * Synced so the client plume scales with the server's radius.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(VolcanoEntity.class, EntityDataSerializers.FLOAT);

    private int life;
    /**
     * Default lifetime in ticks when the constructor is used directly; create overwrites it.
     */
    private int maxLife = 600;
    /**
     * Set on the first server tick so the cone is queued exactly once.
     */
    private boolean built;

    public VolcanoEntity(EntityType<? extends VolcanoEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public static VolcanoEntity create(ServerLevel level, double x, double y, double z,
                                       float radius, int lifetime) {
        VolcanoEntity v = new VolcanoEntity(ModEntities.VOLCANO, level);
        v.setPos(x, y, z);
        v.setRadius(radius);
        v.maxLife = lifetime;
        return v;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_RADIUS, 24f);
    }

    public float radius() { return this.entityData.get(DATA_RADIUS); }

    public void setRadius(float radius) { this.entityData.set(DATA_RADIUS, radius); }

    @Override
    public void tick() {
        super.tick();
        life++;

        if (this.level().isClientSide()) {
            spawnPlume();
            return;
        }

        ServerLevel server = (ServerLevel) this.level();
        // Truncated for blast sizes and offsets; e.g. 24.7 becomes 24.
        int radius = (int) radius();

        // The build runs before the lifetime check, so with maxLife 0 the first tick (life 1)
        // queues both the cone and its collapse.
        if (!built) {
            built = true;
            // Constructive blast: solid cone built from the volcano palette.
            BlastEngine.queue(server, getX(), getY(), getZ(),
                    BlastSpec.of(radius)
                            .shape(BlastShape.CONE)
                            .palette(Palettes.VOLCANO)
                            .constructive()
                            .ragged(0.25f)
                            .replace(ReplaceMode.AIR)
                            .damage(0).knockback(0).noParticles(),
                    this);
            server.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 24f, 0.35f);
        }

        // Collapse at end of life.
        if (life > maxLife) {
            collapse(server, radius);
            return;
        }

        // Periodic bombs out of the crater.
        if (life % 25 == 0) launchBombs(server, radius);

        // Lava patter.
        if (life % 40 == 0) {
            server.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.LAVA_AMBIENT, SoundSource.BLOCKS, 12f, 0.4f);
        }
        // Every 4 ticks; with radius 24 lava appears 21.6 blocks up with a 3.6-block horizontal
        // spread, and smoke 26.4 blocks up.
        if (life % 4 == 0) {
            // Steady lava and smoke plume above the crater.
            server.sendParticles(ParticleTypes.LAVA,
                    getX(), getY() + radius * 0.9, getZ(), 20, radius * 0.15, 2.0, radius * 0.15, 0.4);
            server.sendParticles(ParticleTypes.LARGE_SMOKE,
                    getX(), getY() + radius * 1.1, getZ(), 30, radius * 0.2, 4.0, radius * 0.2, 0.05);
        }
    }

    private void launchBombs(ServerLevel server, int radius) {
        // Two to four bombs per volley.
        int count = 2 + this.random.nextInt(3);
        for (int i = 0; i < count; i++) {
            double angle = this.random.nextDouble() * Math.PI * 2;
            // Horizontal speed is 0.9–2.3; the vertical speed set below is 1.4–2.2.
            double speed = 0.9 + this.random.nextDouble() * 1.4;
            // Bombs start just below the cone's peak, at 0.95×radius; the callback queues a
            // radius-5 scorched, fire-starting blast at the coordinates its context supplies.
            SkyBombEntity bomb = SkyBombEntity.create(server, getX(), getY() + radius * 0.95, getZ(),
                    SkyBombEntity.Variant.METEOR, 0.6f,
                    ctx -> BlastEngine.queue(ctx.level(), ctx.x(), ctx.y(), ctx.z(),
                            BlastSpec.of(5).palette(Palettes.SCORCHED).fire(0.35f).damage(22).ignite(6), null),
                    null);
            // Velocity is set before addFreshEntity, so the bomb enters the world already moving.
            bomb.setDeltaMovement(Math.cos(angle) * speed, 1.4 + this.random.nextDouble() * 0.8, Math.sin(angle) * speed);
            server.addFreshEntity(bomb);
        }
    }

    /**
     * The cone is erased with radius + 1 using the air palette and queued first; the crater that
     * follows has size max(6, radius/2), e.g. 12 for radius 24 and 6 for radius 10.
     */
    private void collapse(ServerLevel server, int radius) {
        // Quiet teardown of the cone.
        BlastEngine.queue(server, getX(), getY(), getZ(),
                BlastSpec.of(radius + 1).shape(BlastShape.CONE).palette(Palettes.AIR)
                        .ragged(0.2f).damage(0).knockback(0).silent().noParticles(), this);
        // Scorched crater at the base.
        BlastEngine.queue(server, getX(), getY(), getZ(),
                BlastSpec.of(Math.max(6, radius / 2)).shape(BlastShape.CRATER)
                        .palette(Palettes.SCORCHED).fire(0.15f)
                        .damage(40).knockback(2.0), this);
        this.discard();
    }

    private void spawnPlume() {
        float radius = radius();
        // Twelve client-side smoke particles per tick, placed between radius and 2×radius above
        // the base and drifting upward.
        for (int i = 0; i < 12; i++) {
            this.level().addParticle(ParticleTypes.LARGE_SMOKE,
                    getX() + (this.random.nextDouble() - 0.5) * radius * 0.5,
                    getY() + radius + this.random.nextDouble() * radius,
                    getZ() + (this.random.nextDouble() - 0.5) * radius * 0.5,
                    0, 0.15, 0);
        }
    }

    @Override protected void readAdditionalSaveData(ValueInput input) { }
    @Override protected void addAdditionalSaveData(ValueOutput output) { }
    /**
     * Not written to disk, so a volcano cannot resume after a reload.
     */
    @Override public boolean shouldBeSaved() { return false; }
    @Override public boolean isPickable() { return false; }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
}
