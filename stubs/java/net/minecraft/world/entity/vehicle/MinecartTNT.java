// Stand-in for Minecraft's MinecartTNT (stubs/): only what this mod calls.
package net.minecraft.world.entity.vehicle;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * The TNT minecart. Once primed its fuse (80) counts down by one a tick and it explodes when it
 * reaches 0. Fire or explosion damage primes it with a short fuse; a hard landing (3+ blocks
 * fallen) blows it up at once; otherwise broken it drops a TNT minecart item.
 */
public class MinecartTNT extends AbstractMinecart {
    private static final int NO_FUSE = -1;

    private int fuse = NO_FUSE;

    public MinecartTNT(EntityType<? extends MinecartTNT> type, Level level) {
        super(type, level);
    }

    @Override
    public BlockState getDefaultDisplayBlockState() { return Blocks.TNT.defaultBlockState(); }

    @Override
    protected Item getDropItem() { return Items.TNT_MINECART; }

    public int getFuse() { return fuse; }

    public boolean isPrimed() { return fuse > -1; }

    /** Lights the fuse (80 ticks). */
    public void primeFuse(@Nullable DamageSource source) {
        if (level() instanceof ServerLevel server && !isPrimed()) {
            server.playSound(null, getX(), getY(), getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        fuse = 80;
    }

    /** A powered activator rail primes it. */
    @Override
    public void activateMinecart(int x, int y, int z, boolean powered) {
        if (powered && !isPrimed()) primeFuse(null);
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (fuse > 0) {
            fuse--;
        } else if (fuse == 0) {
            explode(horizontalSpeedSqr());
        }
        if (horizontalCollision && horizontalSpeedSqr() >= 0.01 && fuse < 0) {
            // ran into a wall fast
            explode(horizontalSpeedSqr());
        }
    }

    private double horizontalSpeedSqr() {
        Vec3 v = getDeltaMovement();
        return v.x * v.x + v.z * v.z;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isInvulnerableTo(level, source)) return false;
        if ((source.isFire() || source.isExplosion()) && !isPrimed()) {
            primeFuse(source);
            fuse = random.nextInt(20) + random.nextInt(20);
            return true;
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public void destroy(ServerLevel level, DamageSource source) {
        if (source.isFire() || source.isExplosion() || horizontalSpeedSqr() >= 0.01) {
            if (!isPrimed()) {
                primeFuse(source);
                fuse = random.nextInt(20) + random.nextInt(20);
            }
            return;
        }
        super.destroy(level, source);
    }

    /** Blows up with a power growing with speed (4 at rest, up to 11.5). */
    protected void explode(double speedSqr) {
        if (!(level() instanceof ServerLevel server) || isRemoved()) return;
        double boost = Math.min(Math.sqrt(speedSqr), 5.0);
        server.explode(this, getX(), getY(), getZ(), (float) (4.0 + random.nextDouble() * 1.5 * boost),
                Level.ExplosionInteraction.TNT);
        discard();
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        if (fallDistance >= 3.0) {
            double f = fallDistance / 10.0;
            explode(f * f);
        }
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("fuse", fuse);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        fuse = input.getIntOr("fuse", NO_FUSE);
    }
}
