// Stand-in for Minecraft's ThrowableProjectile (stubs/): only what this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown thing flying on a ballistic path. Each tick it traces its move for the first solid
 * block or hittable entity in the way, moves there and calls {@link #onHit}; otherwise it moves
 * the full step. Then air drag (0.99, 0.8 in fluid) and gravity.
 */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level);
        setOwner(owner);
    }

    @Override
    protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        Vec3 from = position();
        Vec3 v = getDeltaMovement();
        Vec3 to = from.add(v);
        HitResult hit = traceMove(from, to);
        Vec3 target = hit != null ? hit.getLocation() : to;
        setPos(target.x, target.y, target.z);
        updateRotation();
        if (hit != null && isAlive()) {
            // A hit goes straight to onHit, with no deflection step in between, unlike Minecraft's
            // projectile tick.
            onHit(hit);
            if (isRemoved()) return;
        }
        boolean inFluid = !level().getBlockState(blockPosition()).getFluidState().isEmpty();
        double drag = inFluid ? 0.8 : 0.99;
        Vec3 w = getDeltaMovement();
        setDeltaMovement(w.x * drag, w.y * drag, w.z * drag);
        applyGravity();
    }

    /** First block or entity on the segment from -> to, or null. */
    private HitResult traceMove(Vec3 from, Vec3 to) {
        BlockHitResult blockHit = traceBlocks(from, to);
        Vec3 end = blockHit != null ? blockHit.getLocation() : to;
        EntityHitResult entityHit = traceEntities(from, end);
        return entityHit != null ? entityHit : blockHit;
    }

    private BlockHitResult traceBlocks(Vec3 from, Vec3 to) {
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Walks the segment in samples 0.05 blocks apart and counts any colliding block as its
        // whole cell, where Minecraft clips exactly against each block's shape, so a hit here can
        // land up to a sample off.
        int steps = Math.max(1, (int) Math.ceil(len / 0.05));
        BlockPos last = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            double px = from.x + dx * t, py = from.y + dy * t, pz = from.z + dz * t;
            BlockPos pos = BlockPos.containing(px, py, pz);
            if (pos.equals(last)) continue;
            if (Entity.isColliding(level().getBlockState(pos))) {
                Direction face;
                if (pos.getY() != last.getY()) face = pos.getY() > last.getY() ? Direction.DOWN : Direction.UP;
                else if (pos.getX() != last.getX()) face = pos.getX() > last.getX() ? Direction.WEST : Direction.EAST;
                else face = pos.getZ() > last.getZ() ? Direction.NORTH : Direction.SOUTH;
                // Sets the hit point back one sample along the path rather than on the struck
                // face, which is where Minecraft's clip puts it.
                double back = Math.max(0.0, t - 0.05 / Math.max(len, 1.0E-7));
                Vec3 at = new Vec3(from.x + dx * back, from.y + dy * back, from.z + dz * back);
                return new BlockHitResult(at, face, pos, false);
            }
            last = pos;
        }
        return null;
    }

    private EntityHitResult traceEntities(Vec3 from, Vec3 to) {
        AABB b = getBoundingBox();
        AABB swept = new AABB(Math.min(b.minX, b.minX + to.x - from.x) - 1, Math.min(b.minY, b.minY + to.y - from.y) - 1,
                Math.min(b.minZ, b.minZ + to.z - from.z) - 1, Math.max(b.maxX, b.maxX + to.x - from.x) + 1,
                Math.max(b.maxY, b.maxY + to.y - from.y) + 1, Math.max(b.maxZ, b.maxZ + to.z - from.z) + 1);
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        for (Entity e : level().getEntities(this, swept, this::canHitEntity)) {
            AABB eb = e.getBoundingBox();
            double t = clip(new AABB(eb.minX - 0.3, eb.minY - 0.3, eb.minZ - 0.3, eb.maxX + 0.3, eb.maxY + 0.3, eb.maxZ + 0.3),
                    from, to);
            if (t >= 0 && t < bestT) {
                bestT = t;
                best = e;
            }
        }
        if (best == null) return null;
        Vec3 at = new Vec3(from.x + (to.x - from.x) * bestT, from.y + (to.y - from.y) * bestT, from.z + (to.z - from.z) * bestT);
        return new EntityHitResult(best, at);
    }

    /** Fraction of the segment where it enters the box (0 when starting inside), or -1. */
    private static double clip(AABB box, Vec3 from, Vec3 to) {
        double tMin = 0.0, tMax = 1.0;
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(delta[i]) < 1.0E-9) {
                if (start[i] < min[i] || start[i] > max[i]) return -1;
            } else {
                double t1 = (min[i] - start[i]) / delta[i], t2 = (max[i] - start[i]) / delta[i];
                if (t1 > t2) { double tmp = t1; t1 = t2; t2 = tmp; }
                tMin = Math.max(tMin, t1);
                tMax = Math.min(tMax, t2);
                if (tMin > tMax) return -1;
            }
        }
        return tMin;
    }
}
