// Stand-in for Minecraft's ServerExplosion (stubs/): only what this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * A plain explosion: rays from the centre lose strength by the blocks' explosion resistance; the
 * blocks they break become air (their hooks run: drops, wasExploded); entities within twice the
 * radius are hurt and pushed by their distance and exposure; fire may be left behind.
 */
public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    @Nullable private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction interaction;
    private final DamageSource damageSource;
    private final List<BlockPos> destroyed = new ArrayList<>();

    public ServerExplosion(ServerLevel level, @Nullable Entity source, @Nullable DamageSource damageSource,
                           Vec3 center, float radius, boolean fire, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.center = center;
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, getIndirectSourceEntity(source));
    }

    @Override public ServerLevel level() { return level; }
    @Override public Vec3 center() { return center; }
    @Override public float radius() { return radius; }
    @Override public BlockInteraction getBlockInteraction() { return interaction; }
    @Override @Nullable public Entity getDirectSourceEntity() { return source; }
    @Override public DamageSource getDamageSource() { return damageSource; }
    @Override public boolean isFire() { return fire; }

    @Override
    @Nullable
    public LivingEntity getIndirectSourceEntity() { return getIndirectSourceEntity(source); }

    @Nullable
    private static LivingEntity getIndirectSourceEntity(@Nullable Entity source) {
        if (source == null) return null;
        if (source instanceof PrimedTnt) return ((PrimedTnt) source).getOwner();
        if (source instanceof LivingEntity) return (LivingEntity) source;
        if (source instanceof Projectile) {
            Entity owner = ((Projectile) source).getOwner();
            if (owner instanceof LivingEntity) return (LivingEntity) owner;
        }
        return null;
    }

    /** Runs the whole explosion now. */
    public void explode() {
        if (radius < 0.1F) {
            effects();
            return;
        }
        Set<BlockPos> toBlow = interaction == BlockInteraction.KEEP ? new LinkedHashSet<>() : calculateBlocks();
        hurtEntities();
        if (interaction != BlockInteraction.KEEP) {
            // Drops are popped per block as each one breaks, in ray order; the game shuffles the
            // blocks first and merges equal drops before spawning them.
            for (BlockPos pos : toBlow) {
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) continue;
                destroyed.add(pos);
                List<ItemStack> drops = new ArrayList<>();
                List<BlockPos> dropAt = new ArrayList<>();
                state.onExplosionHit(level, pos, this, (stack, at) -> { drops.add(stack); dropAt.add(at); });
                for (int i = 0; i < drops.size(); i++) Block.popResource(level, dropAt.get(i), drops.get(i));
            }
        }
        if (fire) {
            RandomSource r = level.getRandom();
            for (BlockPos pos : toBlow) {
                if (r.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolidRender()) {
                    level.setBlock(pos, BaseFireBlock.getState(level, pos), Block.UPDATE_ALL);
                }
            }
        }
        effects();
    }

    private void effects() {
        level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS,
                4.0F, (1.0F + (level.getRandom().nextFloat() - level.getRandom().nextFloat()) * 0.2F) * 0.7F);
        boolean big = radius >= 2.0F && interaction != BlockInteraction.KEEP;
        level.sendParticles(big ? ParticleTypes.EXPLOSION_EMITTER : ParticleTypes.EXPLOSION, center.x, center.y, center.z, 1, 0, 0, 0, 0);
    }

    private Set<BlockPos> calculateBlocks() {
        Set<BlockPos> out = new LinkedHashSet<>();
        RandomSource r = level.getRandom();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                    double dx = i / 15.0 * 2.0 - 1.0, dy = j / 15.0 * 2.0 - 1.0, dz = k / 15.0 * 2.0 - 1.0;
                    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx /= len; dy /= len; dz /= len;
                    float power = radius * (0.7F + r.nextFloat() * 0.6F);
                    double x = center.x, y = center.y, z = center.z;
                    for (; power > 0.0F; power -= 0.22500001F) {
                        BlockPos pos = BlockPos.containing(x, y, z);
                        if (level.isOutsideBuildHeight(pos) || !level.getWorldBorder().isWithinBounds(pos)) break;
                        BlockState state = level.getBlockState(pos);
                        if (!state.isAir()) {
                            // Only the block state's resistance counts here; the game's calculator
                            // also takes the fluid's resistance and can veto single blocks.
                            float res = Math.max(state.getExplosionResistance(), 0.0F);
                            power -= (res + 0.3F) * 0.3F;
                        }
                        if (power > 0.0F && !state.isAir()) out.add(pos);
                        x += dx * 0.3; y += dy * 0.3; z += dz * 0.3;
                    }
                }
            }
        }
        return out;
    }

    private void hurtEntities() {
        float reach = radius * 2.0F;
        AABB box = new AABB(center.x - reach - 1, center.y - reach - 1, center.z - reach - 1,
                center.x + reach + 1, center.y + reach + 1, center.z + reach + 1);
        for (Entity e : level.getEntities(source, box, x -> true)) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            double dx = e.getX() - center.x;
            double dy = (e instanceof PrimedTnt ? e.getY() : e.getEyeY()) - center.y;
            double dz = e.getZ() - center.z;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len == 0.0) continue;
            dx /= len; dy /= len; dz /= len;
            double exposure = seenPercent(e.getBoundingBox());
            double impact = (1.0 - dist) * exposure;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            // There is no damage at zero exposure here, while in the game the same formula still
            // gives 1 (impact 0 yields 0 / 2 * 7 * reach + 1 = 1).
            if (damage > 0 && exposure > 0) e.hurtServer(level, damageSource, damage);
            // The push is not reduced by knockback resistance, unlike the game's push on living
            // entities.
            Vec3 push = new Vec3(dx * impact, dy * impact, dz * impact);
            e.setDeltaMovement(e.getDeltaMovement().add(push));
            e.hurtMarked = true;
        }
    }

    /** Fraction of sample points of the box that have a clear line (no motion-blocking block) to the centre. */
    private double seenPercent(AABB box) {
        // A fixed 27 points are tested here, with each axis sampled at 0, 0.5 and 1; the game's
        // grid grows with the box size and clips against collision shapes.
        int seen = 0, total = 0;
        for (double fx = 0; fx <= 1.0; fx += 0.5) {
            for (double fy = 0; fy <= 1.0; fy += 0.5) {
                for (double fz = 0; fz <= 1.0; fz += 0.5) {
                    Vec3 p = new Vec3(Mth.lerp(fx, box.minX, box.maxX), Mth.lerp(fy, box.minY, box.maxY), Mth.lerp(fz, box.minZ, box.maxZ));
                    total++;
                    if (clearLine(p, center)) seen++;
                }
            }
        }
        return total == 0 ? 0 : (double) seen / total;
    }

    private boolean clearLine(Vec3 from, Vec3 to) {
        double d = from.distanceTo(to);
        int steps = Math.max(1, (int) Math.ceil(d / 0.25));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.lerp(to, (double) i / steps);
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (pos.equals(last)) continue;
            last = pos;
            if (level.getBlockState(pos).blocksMotion()) return false;
        }
        return true;
    }
}
