/*
 * A bomb dropped from the sky that falls under its own gravity and detonates on the server. create
 * sets the synced variant and display scale plus the payload and owner; withGravity and
 * setBlastScale tune the fall and the blast. Each tick both sides apply gravity, move and drag.
 * Clients then draw meteor flames. The server detonates on any collision, after 900 ticks or below
 * the world's minimum height, and otherwise sends a variant trail. The entity is never written to
 * disk, so a bomb still in flight is lost when its chunk unloads.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.valreren.tonitnt.blast.BlastGuard;
import net.valreren.tonitnt.reg.ModEntities;
import net.valreren.tonitnt.tnt.BlastContext;
import net.valreren.tonitnt.tnt.TntBehavior;

import org.jetbrains.annotations.Nullable;

/**
 * A bomb that falls from the sky with a variant-specific trail and detonates on
 * landing, on player contact, below the world or after a timeout.
 */
public class SkyBombEntity extends Entity {

    /** Shape/set-piece — what it looks like and how it presents. */
    public enum Variant { NUKE, METEOR, COMET }

    /**
     * The Variant ordinal, synced so clients can draw the matching trail.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(SkyBombEntity.class, EntityDataSerializers.INT);
    /**
     * Display size for clients, separate from blastScale, which only the server reads.
     */
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.defineId(SkyBombEntity.class, EntityDataSerializers.FLOAT);

    /** The payload this bomb delivers on detonation; when {@code null},
     * {@link #detonate()} falls back to a plain explosion. */
    @Nullable
    private TntBehavior impact;
    /**
     * Ticks since spawn, counted on both sides. The server uses it for the 900-tick timeout and
     * the 5-tick touch grace.
     */
    private int age;
    /**
     * Subtracted from vertical speed every tick before moving.
     */
    private double gravity = 0.06;
    /**
     * A value of 1.0 leaves the payload unscaled.
     */
    private float blastScale = 1.0f;

    @Nullable
    private LivingEntity bombOwner;

    public SkyBombEntity(EntityType<? extends SkyBombEntity> type, Level level) {
        super(type, level);
        // This keeps blocks from being placed into the space the bomb occupies.
        this.blocksBuilding = true;
    }

    public static SkyBombEntity create(ServerLevel level, double x, double y, double z,
                                       Variant variant, float scale, TntBehavior impact,
                                       @Nullable LivingEntity owner) {
        SkyBombEntity e = new SkyBombEntity(ModEntities.SKY_BOMB, level);
        e.setPos(x, y, z);
        e.setVariant(variant);
        e.setScale(scale);
        e.impact = impact;
        e.bombOwner = owner;
        return e;
    }

    /** Fluent override of the fall gravity (defaults to {@code 0.06}); returns
     * {@code this} for chaining. */
    public SkyBombEntity withGravity(double gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_VARIANT, 0);
        builder.define(DATA_SCALE, 1.0f);
    }

    public Variant variant() {
        int v = entityData.get(DATA_VARIANT);
        Variant[] all = Variant.values();
        // floorMod wraps any stored int into range. For example, 4 reads as METEOR (4 mod 3 = 1)
        // and -1 as COMET.
        return all[Math.floorMod(v, all.length)];
    }

    public void setVariant(Variant variant) {
        entityData.set(DATA_VARIANT, variant.ordinal());
    }

    public float scale() {
        return entityData.get(DATA_SCALE);
    }

    public void setScale(float scale) {
        entityData.set(DATA_SCALE, scale);
    }

    /** Scale passed to the blast context on detonation. */
    public void setBlastScale(float scale) {
        this.blastScale = scale;
    }

    @Override
    public void tick() {
        super.tick();
        age++;
        // The order is gravity, then move, then drag. That order gives a terminal speed of 199
        // times the gravity: with the default 0.06 the bomb tops out near 11.94 blocks per tick,
        // because v = 0.995(v - 0.06) settles at -11.94.
        setDeltaMovement(getDeltaMovement().add(0, -gravity, 0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.995));

        // Movement runs before this split, so clients track the fall themselves; only the server
        // decides when to explode.
        if (level().isClientSide()) {
            spawnTrail();
            return;
        }

        // Any collision counts as landing, sideways wall hits included.
        boolean landed = onGround() || horizontalCollision || verticalCollision;
        if (landed || age >= 900 || getY() <= level().getMinY()) {
            detonate();
            return;
        }
        // The trail goes out only on even ticks, halving the particle packets.
        if (age % 2 == 0) sendServerTrail((ServerLevel) level());
    }

    private void detonate() {
        if (!(level() instanceof ServerLevel level)) return;
        // bombOwner may be null, for example when no owner was passed to create.
        BlastContext ctx = new BlastContext(level, getX(), getY(), getZ(), null, bombOwner, blastScale);
        if (impact != null) {
            impact.detonate(ctx);
        } else {
            // No behaviour set → plain explosion.
            level.explode(null, getX(), getY(), getZ(), ctx.scale(6.0f),
                    BlastGuard.allowsBlast(level)
                            ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        }
        // Removal after the blast stops further ticks and touches from detonating again.
        discard();
    }

    /** Descent trail by variant, generated server-side and sent to all clients. */
    private void sendServerTrail(ServerLevel level) {
        switch (variant()) {
            case NUKE -> level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    getX(), getY(), getZ(), 6, 0.3, 0.3, 0.3, 0.0);
            case METEOR -> {
                level.sendParticles(ParticleTypes.FLAME, getX(), getY(), getZ(),
                        14, 0.6, 0.6, 0.6, 0.02);
                level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(), getZ(),
                        8, 0.5, 0.5, 0.5, 0.01);
            }
            case COMET -> {
                level.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY(), getZ(),
                        20, 0.8, 0.8, 0.8, 0.02);
                level.sendParticles(ParticleTypes.END_ROD, getX(), getY(), getZ(),
                        6, 0.4, 0.4, 0.4, 0.01);
            }
        }
    }

    private void spawnTrail() {
        // Meteors get these client-side flames on top of the server trail; the other variants rely
        // on the server trail alone.
        if (variant() != Variant.METEOR) return; // server handles nuke/comet
        for (int i = 0; i < 3; i++) {
            level().addParticle(ParticleTypes.FLAME,
                    getX() + (random.nextDouble() - 0.5) * 2.0,
                    getY() + random.nextDouble() * 2.0,
                    getZ() + (random.nextDouble() - 0.5) * 2.0,
                    0.0, 0.02, 0.0);
        }
    }

    /** Detonates when a player touches it after its first few ticks. */
    @Override
    public void playerTouch(Player player) {
        // The 5-tick grace keeps a player standing near the spawn point from setting it off at
        // once; only the server detonates.
        if (!level().isClientSide() && age > 5) detonate();
    }

    @Override
    public boolean shouldBeSaved() {
        // It is never saved, which is why the save-data methods below are empty.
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
        // It ignores all damage, so it cannot be shot down.
        return false;
    }

    /** Play the rocket-launch whoosh at the bomb's position (call right after spawn). */
    public void playLaunchSound() {
        // Volume 6 carries the sound far and pitch 0.5 deepens it. The sound plays at the current
        // position, which is why it belongs right after spawning.
        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.BLOCKS, 6f, 0.5f);
    }
}
