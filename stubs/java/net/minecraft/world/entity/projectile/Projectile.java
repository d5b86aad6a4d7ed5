// Stand-in for Minecraft's Projectile (stubs/): only what this mod calls.
package net.minecraft.world.entity.projectile;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Something shot or thrown, with an owner. {@link #shootFromRotation} aims it; a hit goes to
 * {@link #onHit}, which passes it on to {@link #onHitEntity} or {@link #onHitBlock}. It does not
 * hit its owner until it has left the owner's box.
 */
public abstract class Projectile extends Entity {
    @Nullable private Entity owner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
        this.leftOwner = owner == null;
    }

    @Nullable
    public Entity getOwner() { return owner; }

    @Override
    public void tick() {
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.tick();
    }

    private boolean checkLeftOwner() {
        if (owner == null) return true;
        AABB b = getBoundingBox();
        Vec3 v = getDeltaMovement();
        AABB swept = new AABB(Math.min(b.minX, b.minX + v.x) - 1, Math.min(b.minY, b.minY + v.y) - 1,
                Math.min(b.minZ, b.minZ + v.z) - 1, Math.max(b.maxX, b.maxX + v.x) + 1,
                Math.max(b.maxY, b.maxY + v.y) + 1, Math.max(b.maxZ, b.maxZ + v.z) + 1);
        for (Entity e : level().getEntities(this, swept, e -> e == owner)) {
            if (e == owner) return false;
        }
        return true;
    }

    /** Sets the motion toward (x, y, z) at {@code velocity}, spread by {@code inaccuracy}. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len < 1.0E-7) return;
        double spread = 0.0172275 * inaccuracy;
        double dx = x / len + (random.nextDouble() - random.nextDouble()) * spread;
        double dy = y / len + (random.nextDouble() - random.nextDouble()) * spread;
        double dz = z / len + (random.nextDouble() - random.nextDouble()) * spread;
        setDeltaMovement(dx * velocity, dy * velocity, dz * velocity);
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        setYRot((float) Math.toDegrees(Math.atan2(dx, dz)));
        setXRot((float) Math.toDegrees(Math.atan2(dy, horizontal)));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** Shoots along the shooter's look (pitch xRot, yaw yRot), adding the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rx = Math.toRadians(xRot), ry = Math.toRadians(yRot), rr = Math.toRadians(xRot + roll);
        double x = -Math.sin(ry) * Math.cos(rx);
        double y = -Math.sin(rr);
        double z = Math.cos(ry) * Math.cos(rx);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0.0 : m.y, m.z));
    }

    /** A hit: passed on to onHitEntity / onHitBlock. */
    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (result.getType() == HitResult.Type.BLOCK) {
            BlockHitResult hit = (BlockHitResult) result;
            onHitBlock(hit);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
        BlockState state = level().getBlockState(result.getBlockPos());
        state.onProjectileHit(level(), state, result, this);
    }

    /** Targets it may hit: living-like, pickable, not a spectator, not its owner right after the throw. */
    protected boolean canHitEntity(Entity target) {
        if (!target.isAlive() || target.isSpectator() || !target.isPickable() || target == this) return false;
        return leftOwner || target != owner;
    }

    /** Faces the motion. */
    protected void updateRotation() {
        Vec3 v = getDeltaMovement();
        double horizontal = Math.sqrt(v.x * v.x + v.z * v.z);
        if (horizontal < 1.0E-7 && Math.abs(v.y) < 1.0E-7) return;
        setXRot((float) Math.toDegrees(Math.atan2(v.y, horizontal)));
        setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z)));
    }
}
