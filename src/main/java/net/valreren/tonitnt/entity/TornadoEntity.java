/*
 * A wandering vortex entity: each server tick it steers itself along the ground surface, pushes
 * nearby entities in a swirl, and turns random blocks within its radius into flying falling
 * blocks, while clients draw a rotating particle funnel. Mode and radius live in synched entity
 * data so both sides read the same values. Lifetime, the block-lift budget and the drift velocity
 * are plain fields set by create and used only on the server. tick runs drift, then dragEntities,
 * then tearUpTerrain, so pushes and block picks use the position just moved to.
 */
package net.valreren.tonitnt.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonitnt.blast.BlastGuard;
import net.valreren.tonitnt.reg.ModEntities;

/**
 * Tornado / earthquake controller.
 *
 * A genuine whirlwind:
 *  - wanders across the terrain on its own,
 *  - snatches entities in its radius and flings them
 *    around the vortex,
 *  - rips loose nearby blocks and hurls them upward
 *    into the funnel as falling blocks.
 */
public class TornadoEntity extends Entity {

    public enum Mode { TORNADO, EARTHQUAKE }

    /**
     * Mode is stored as its ordinal so it can sync through the INT serializer; mode() maps it
     * back.
     */
    private static final EntityDataAccessor<Integer> DATA_MODE =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);

    private int life;
    /**
     * Default lifetime in ticks when the constructor is used directly; create overwrites it.
     */
    private int maxLife = 400;
    /**
     * Counts falling blocks spawned so far; tearUpTerrain stops once this reaches maxLiftedBlocks.
     */
    private int liftedBlocks;
    private int maxLiftedBlocks = 900;
    /**
     * Horizontal velocity in blocks per tick, added to the position each server tick; it is not
     * synced to clients.
     */
    private double driftX, driftZ;

    public TornadoEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public static TornadoEntity create(ServerLevel level, double x, double y, double z,
                                       Mode mode, float radius, int lifetime) {
        TornadoEntity t = new TornadoEntity(ModEntities.TORNADO, level);
        t.setPos(x, y, z);
        t.setMode(mode);
        t.setRadius(radius);
        t.maxLife = lifetime;
        // Replaces the 900 default: 1200 blocks for a tornado, 1800 for an earthquake.
        t.maxLiftedBlocks = mode == Mode.TORNADO ? 1200 : 1800;
        // Random wandering heading.
        double angle = level.getRandom().nextDouble() * Math.PI * 2;
        // Starting speed of 0.12 blocks per tick in a random direction; e.g. angle π/2 gives
        // driftX ≈ 0 and driftZ = 0.12.
        double speed = 0.12;
        t.driftX = Math.cos(angle) * speed;
        t.driftZ = Math.sin(angle) * speed;
        return t;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_MODE, 0);
        builder.define(DATA_RADIUS, 12f);
    }

    public Mode mode() {
        Mode[] modes = Mode.values();
        // floorMod keeps any synced int in range: with two modes, 3 maps to index 1 (EARTHQUAKE)
        // and -1 also maps to 1.
        return modes[Math.floorMod(this.entityData.get(DATA_MODE), modes.length)];
    }

    public void setMode(Mode mode) { this.entityData.set(DATA_MODE, mode.ordinal()); }

    public float radius() { return this.entityData.get(DATA_RADIUS); }

    public void setRadius(float radius) { this.entityData.set(DATA_RADIUS, radius); }

    @Override
    public void tick() {
        super.tick();
        life++;

        // life also counts up on the client, where it rotates the particle angle; all world
        // changes happen only past this return.
        if (this.level().isClientSide()) {
            spawnVortexParticles();
            return;
        }
        // life starts counting at 1, so with maxLife 400 the last active tick is life 400 and the
        // entity is discarded on tick 401.
        if (life > maxLife) { this.discard(); return; }

        ServerLevel server = (ServerLevel) this.level();
        drift(server);
        dragEntities();
        tearUpTerrain(server);

        if (life % 20 == 0) {
            server.playSound(null, getX(), getY(), getZ(),
                    mode() == Mode.TORNADO ? SoundEvents.WITHER_SHOOT : SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.WEATHER, 4f, 0.4f);
        }
    }

    private void drift(ServerLevel server) {
        // Random walk: each axis shifts by at most ±0.015 per tick.
        driftX += (random.nextDouble() - 0.5) * 0.03;
        driftZ += (random.nextDouble() - 0.5) * 0.03;
        double speed = Math.sqrt(driftX * driftX + driftZ * driftZ);
        double cap = mode() == Mode.TORNADO ? 0.35 : 0.15;
        // Rescales the vector to length cap while keeping its direction; e.g. (0.3, 0.4) has
        // length 0.5 and with the tornado cap of 0.35 becomes (0.21, 0.28).
        if (speed > cap) { driftX = driftX / speed * cap; driftZ = driftZ / speed * cap; }

        double nx = getX() + driftX, nz = getZ() + driftZ;
        // Y snaps to the heightmap of the new column, ignoring leaves, so the entity can climb or
        // drop any height in a single tick.
        int ground = server.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(nx), Mth.floor(nz));
        this.setPos(nx, ground, nz);   // stick to the ground surface
    }

    private void dragEntities() {
        float radius = radius();
        // The search box reaches 4 blocks below and 3×radius (tornado) or 0.6×radius (earthquake)
        // above the entity.
        double tall = mode() == Mode.TORNADO ? radius * 3.0 : radius * 0.6;
        AABB box = new AABB(getX() - radius, getY() - 4, getZ() - radius,
                            getX() + radius, getY() + tall, getZ() + radius);

        for (Entity entity : this.level().getEntities(this, box, e -> !e.isSpectator())) {
            Vec3 offset = entity.position().subtract(getX(), getY(), getZ());
            double dist = Math.sqrt(offset.x * offset.x + offset.z * offset.z);
            // The box is square, so its corners are cut off here using horizontal distance,
            // leaving a cylinder.
            if (dist > radius) continue;

            // Falls linearly from 1 on the axis to 0 at the rim; radius 12 and dist 9 give 0.25,
            // so swirl 0.1375, pull 0.0625 and tornado lift 0.1375.
            double strength = 1.0 - dist / radius;
            // Swirl + pull inward + lift.
            Vec3 swirl = new Vec3(-offset.z, 0, offset.x).normalize().scale(0.55 * strength);
            Vec3 pull = new Vec3(-offset.x, 0, -offset.z).normalize().scale(0.25 * strength);
            double lift = mode() == Mode.TORNADO ? 0.55 * strength : 0.28 * strength;

            // The vector is applied every tick the entity stays inside, so motion builds up over
            // consecutive ticks.
            entity.pushFromExplosion(swirl.add(pull).add(0, lift, 0));
            // Resetting each tick means height gained inside the vortex does not count toward fall
            // damage.
            entity.fallDistance = 0;
        }
    }

    private void tearUpTerrain(ServerLevel server) {
        // No blocks are lifted once the budget is spent or BlastGuard disallows blasts in this
        // level.
        if (liftedBlocks >= maxLiftedBlocks || !BlastGuard.allowsBlast(server)) return;
        int attempts = mode() == Mode.TORNADO ? 6 : 10;
        float radius = radius();

        for (int i = 0; i < attempts; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Taking the square root of a uniform value spreads picks evenly over the disc's area
            // instead of clustering them near the centre.
            double dist = Math.sqrt(random.nextDouble()) * radius;
            int bx = (int) Math.floor(getX() + Math.cos(angle) * dist);
            int bz = (int) Math.floor(getZ() + Math.sin(angle) * dist);
            // The heightmap gives the first free Y above the surface, so -1 is the top block; the
            // offset below then digs up to 2 (tornado) or 4 (earthquake) blocks deeper.
            int top = server.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz) - 1;
            BlockPos pos = new BlockPos(bx, top - random.nextInt(mode() == Mode.TORNADO ? 3 : 5), bz);

            BlockState state = server.getBlockState(pos);
            // Skips air and any block holding a fluid, waterlogged blocks included.
            if (state.isAir() || !state.getFluidState().isEmpty()) continue;
            if (BlastGuard.isProtected(state) || !BlastGuard.allowsChunk(server, ChunkPos.containing(pos))) continue;

            FallingBlockEntity falling = FallingBlockEntity.fall(server, pos, state);
            falling.setHurtsEntities(2.0f, 40);
            Vec3 offset = falling.position().subtract(getX(), getY(), getZ());
            Vec3 tangent = new Vec3(-offset.z, 0, offset.x).normalize().scale(0.5);
            // Upward speed is 0.7–1.3 for a tornado and 0.25–0.55 for an earthquake; the 0.5
            // tangent gives spin with no inward pull.
            double lift = mode() == Mode.TORNADO ? 0.7 + random.nextDouble() * 0.6
                                                 : 0.25 + random.nextDouble() * 0.3;
            falling.setDeltaMovement(tangent.x, lift, tangent.z);
            // The budget is checked only before the loop, so it can be exceeded by up to attempts
            // − 1; e.g. 1199 + 6 ends at 1205.
            liftedBlocks++;
        }
    }

    private void spawnVortexParticles() {
        float radius = radius();
        // Funnel height is 3×radius for a tornado and a fixed 4 blocks for an earthquake.
        int height = mode() == Mode.TORNADO ? (int) (radius * 3) : 4;
        for (int i = 0; i < 40; i++) {
            double h = random.nextDouble() * height;
            // Tornado rings widen from 25% of the radius at the base to the full radius at the
            // top; Math.max avoids dividing by zero when height truncates to 0.
            double widthAt = mode() == Mode.TORNADO ? radius * (0.25 + 0.75 * (h / Math.max(1, height))) : radius;
            // Adding life × 0.4 turns the whole pattern each tick so the funnel appears to spin.
            double angle = random.nextDouble() * Math.PI * 2 + life * 0.4;
            double px = getX() + Math.cos(angle) * widthAt;
            double pz = getZ() + Math.sin(angle) * widthAt;
            this.level().addParticle(mode() == Mode.TORNADO ? ParticleTypes.CLOUD : ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    px, getY() + h, pz, -Math.sin(angle) * 0.4, 0.05, Math.cos(angle) * 0.4);
        }
    }

    @Override protected void readAdditionalSaveData(ValueInput input) { }
    @Override protected void addAdditionalSaveData(ValueOutput output) { }
    /**
     * Not written to disk, so a tornado never outlives its level session.
     */
    @Override public boolean shouldBeSaved() { return false; }
    @Override public boolean isPickable() { return false; }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
}
