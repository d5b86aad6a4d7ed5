/*
 * Immutable description of one blast: the server level, the exact position, the entity that caused
 * it, its living owner and a size multiplier. Derived copies move, detach or rescale it, and the
 * scale overloads apply the multiplier to effect magnitudes.
 */
package net.valreren.tonitnt.tnt;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public record BlastContext(
        ServerLevel level,
        double x,
        double y,
        double z,
        @Nullable Entity source,
        @Nullable LivingEntity owner,
        float scale
) {

    /**
     * Defaults the multiplier to 1, so every scale overload returns its input unchanged for
     * contexts built this way.
     */
    public BlastContext(ServerLevel level, double x, double y, double z,
                        @Nullable Entity source, @Nullable LivingEntity owner) {
        this(level, x, y, z, source, owner, 1f);
    }

    public BlockPos blockPos() { return BlockPos.containing(x, y, z); }

    public Vec3 vec() { return new Vec3(x, y, z); }

    public RandomSource random() { return level.getRandom(); }

    public BlastContext at(double nx, double ny, double nz) {
        return new BlastContext(level, nx, ny, nz, source, owner, scale);
    }

    public BlastContext offset(double dx, double dy, double dz) {
        return at(x + dx, y + dy, z + dz);
    }

    /**
     * Keeps the owner but drops the source entity, so the copy no longer refers to whatever
     * triggered the blast.
     */
    public BlastContext detached() {
        return new BlastContext(level, x, y, z, null, owner, scale);
    }

    public BlastContext scaled(float newScale) {
        return new BlastContext(level, x, y, z, source, owner, newScale);
    }

    /**
     * Non-positive counts pass through untouched; positive ones are rounded after scaling but
     * never fall below 1, e.g. 3 at scale 0.1 gives round(0.3)=0, lifted to 1.
     */
    public int scale(int magnitude) {
        if (magnitude <= 0) return magnitude;
        return Math.max(1, Math.round(magnitude * scale));
    }

    public double scale(double magnitude) { return magnitude * scale; }

    public float scale(float magnitude) { return magnitude * scale; }

    @Nullable
    public Entity source() { return source; }

    @Nullable
    public LivingEntity owner() { return owner; }
}
