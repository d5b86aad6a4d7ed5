// Stand-in for Minecraft's FallingBlockEntity (stubs/): only what this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A block in flight. Falls with gravity; on landing it places its block where it stands (or
 * drops it as an item when that space is taken). Removed after 600 ticks in the air.
 * {@link #fall} lifts a block out of the world.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    /** Ticks alive; over 600 it is removed (Voxels resets it to keep pieces alive). */
    public int time;
    /** Whether it leaves an item when it cannot place its block. */
    public boolean dropItem = true;
    private boolean cancelDrop;
    private boolean hurtEntities;
    private int fallDamageMax = 40;
    private float fallDamagePerDistance;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        this.blocksBuilding = true;
        setPos(x, y, z);
        setDeltaMovement(0, 0, 0);
        xo = x;
        yo = y;
        zo = z;
    }

    /** Turns the block at {@code pos} into a falling entity: the block is removed, the entity added. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        // The state is kept as given, while Minecraft clears the waterlogged property on the
        // falling copy.
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        BlockState here = level.getBlockState(pos);
        BlockState left = here.getFluidState().isEmpty() || here == state
                ? Blocks.AIR.defaultBlockState() : here.getFluidState().createLegacyBlock();
        level.setBlock(pos, left, Block.UPDATE_ALL);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Registers nothing, unlike Minecraft, which syncs the start position of the fall to clients.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public BlockState getBlockState() { return blockState; }

    public void setHurtsEntities(float damagePerDistance, int max) {
        this.hurtEntities = true;
        this.fallDamagePerDistance = damagePerDistance;
        this.fallDamageMax = max;
    }

    @Override
    protected double getDefaultGravity() { return 0.04; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean isAttackable() { return false; }

    @Override
    public void tick() {
        if (blockState.isAir()) {
            discard();
            return;
        }
        super.tick();
        if (isRemoved()) return;
        time++;
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        if (level().isClientSide() || isRemoved()) return;
        BlockPos pos = blockPosition();
        // Landing here only places the block or drops it, while Minecraft also checks that the
        // state can survive at that spot and lets the block react to landing, as anvils and
        // concrete powder do.
        if (onGround()) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x * 0.7, v.y * -0.5, v.z * 0.7);
            land(pos);
            return;
        }
        if ((time > 100 && (pos.getY() <= level().getMinY() || pos.getY() > level().getMaxY())) || time > 600) {
            // Drops the item whatever the doEntityDrops game rule says, which Minecraft also
            // checks.
            if (dropItem) spawnDrop();
            discard();
            return;
        }
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * 0.98, v.y * 0.98, v.z * 0.98);
    }

    private void land(BlockPos pos) {
        BlockState there = level().getBlockState(pos);
        boolean free = there.isAir() || !there.getFluidState().isEmpty() || there.canBeReplaced() || !isColliding(there);
        if (!cancelDrop && free && !level().isOutsideBuildHeight(pos)) {
            level().setBlock(pos, blockState, Block.UPDATE_ALL);
        } else if (dropItem) {
            spawnDrop();
        }
        discard();
    }

    private void spawnDrop() {
        ItemStack stack = new ItemStack(blockState.getBlock());
        if (stack.isEmpty()) return;
        ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        level().addFreshEntity(item);
    }

    /** Landing on entities: they take damage for the distance fallen (when enabled). */
    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        if (!hurtEntities || !(level() instanceof ServerLevel server)) return false;
        int blocks = (int) Math.ceil(fallDistance - 1.0);
        if (blocks <= 0) return false;
        float damage = Math.min((float) Math.floor(blocks * fallDamagePerDistance), fallDamageMax);
        if (damage <= 0) return false;
        AABB b = getBoundingBox();
        AABB below = new AABB(b.minX, b.minY - 0.5, b.minZ, b.maxX, b.maxY, b.maxZ);
        for (Entity e : server.getEntities(this, below, e -> e.isAlive() && !e.isSpectator())) {
            e.hurtServer(server, server.damageSources().fallingBlock(this), damage);
        }
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // No block state is written, so a reloaded entity falls back to sand, while Minecraft
        // saves it under BlockState.
        output.putInt("Time", time);
        output.putBoolean("DropItem", dropItem);
        output.putBoolean("HurtEntities", hurtEntities);
        output.putFloat("FallHurtAmount", fallDamagePerDistance);
        output.putInt("FallHurtMax", fallDamageMax);
        output.putBoolean("CancelDrop", cancelDrop);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        time = input.getIntOr("Time", 0);
        dropItem = input.getBooleanOr("DropItem", true);
        hurtEntities = input.getBooleanOr("HurtEntities", false);
        fallDamagePerDistance = input.getFloatOr("FallHurtAmount", 0.0F);
        fallDamageMax = input.getIntOr("FallHurtMax", 40);
        cancelDrop = input.getBooleanOr("CancelDrop", false);
    }
}
