// Stand-in for Minecraft's PrimedTnt (stubs/): only what this mod calls.
package net.minecraft.world.entity.item;

import org.jetbrains.annotations.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Lit TNT: falls and bounces, counts its fuse down by one each tick and explodes (power 4,
 * breaking blocks) when it runs out. It shows a block state (TNT unless set otherwise).
 */
public class PrimedTnt extends Entity {
    private static final EntityDataAccessor<Integer> DATA_FUSE_ID =
            SynchedEntityData.defineId(PrimedTnt.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<BlockState> DATA_BLOCK_STATE_ID =
            SynchedEntityData.defineId(PrimedTnt.class, EntityDataSerializers.BLOCK_STATE);
    public static final int DEFAULT_FUSE_TIME = 80;
    private static final float DEFAULT_EXPLOSION_POWER = 4.0F;

    @Nullable private LivingEntity owner;
    private float explosionPower = DEFAULT_EXPLOSION_POWER;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
        this.blocksBuilding = true;
    }

    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
        setDeltaMovement(-Math.sin(angle) * 0.02, 0.2, -Math.cos(angle) * 0.02);
        setFuse(DEFAULT_FUSE_TIME);
        xo = x;
        yo = y;
        zo = z;
        this.owner = owner;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_FUSE_ID, DEFAULT_FUSE_TIME);
        builder.define(DATA_BLOCK_STATE_ID, Blocks.TNT.defaultBlockState());
    }

    @Override
    protected double getDefaultGravity() { return 0.04; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * 0.98, v.y * 0.98, v.z * 0.98);
        if (onGround()) {
            Vec3 w = getDeltaMovement();
            setDeltaMovement(w.x * 0.7, w.y * -0.5, w.z * 0.7);
        }
        int fuse = getFuse() - 1;
        setFuse(fuse);
        if (fuse <= 0) {
            discard();
            if (!level().isClientSide()) explode();
        }
    }

    /** The vanilla blast; private so subclasses can declare their own explode(). */
    private void explode() {
        level().explode(this, getX(), getY(0.0625), getZ(), explosionPower, Level.ExplosionInteraction.TNT);
    }

    public void setFuse(int fuse) { entityData.set(DATA_FUSE_ID, fuse); }

    public int getFuse() { return entityData.get(DATA_FUSE_ID); }

    public void setBlockState(BlockState state) { entityData.set(DATA_BLOCK_STATE_ID, state); }

    public BlockState getBlockState() { return entityData.get(DATA_BLOCK_STATE_ID); }

    /** Who lit it (blast damage is credited to them). */
    @Nullable
    public LivingEntity getOwner() { return owner; }

    @Override
    public void restoreFrom(Entity other) {
        super.restoreFrom(other);
        if (other instanceof PrimedTnt tnt) {
            owner = tnt.owner;
            explosionPower = tnt.explosionPower;
            setFuse(tnt.getFuse());
            setBlockState(tnt.getBlockState());
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Only the fuse and the power are saved, while Minecraft also saves the block state shown
        // and the owner, so a reloaded entity here shows TNT and has no owner.
        output.putShort("fuse", (short) getFuse());
        if (explosionPower != DEFAULT_EXPLOSION_POWER) output.putFloat("explosion_power", explosionPower);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setFuse(input.getShortOr("fuse", (short) DEFAULT_FUSE_TIME));
        explosionPower = Math.max(0.0F, Math.min(128.0F, input.getFloatOr("explosion_power", DEFAULT_EXPLOSION_POWER)));
    }
}
