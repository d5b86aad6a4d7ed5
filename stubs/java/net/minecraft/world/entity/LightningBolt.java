// Stand-in for Minecraft's LightningBolt (stubs/): only what this mod calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * A lightning strike: on its first tick it thunders, sets fire to the block it hits, and strikes
 * every entity within 3 blocks (5 damage, 8 s of fire); it flashes a few ticks and is gone.
 */
public class LightningBolt extends Entity {
    private int life;
    private int flashes;
    private boolean visualOnly;
    private final Set<Entity> hitEntities = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.life = 2;
        this.flashes = random.nextInt(3) + 1;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (life == 2 && level() instanceof ServerLevel server) {
            server.playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER,
                    10000.0F, 0.8F + random.nextFloat() * 0.2F);
            server.playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.WEATHER,
                    2.0F, 0.5F + random.nextFloat() * 0.2F);
            if (!visualOnly) spawnFire(server);
        }
        life--;
        if (life < 0) {
            if (flashes == 0) {
                discard();
                return;
            }
            if (life < -random.nextInt(10)) {
                flashes--;
                life = 1;
            }
        }
        if (life >= 0 && !visualOnly && level() instanceof ServerLevel server) {
            AABB box = new AABB(getX() - 3.0, getY() - 3.0, getZ() - 3.0, getX() + 3.0, getY() + 9.0, getZ() + 3.0);
            List<Entity> struck = server.getEntities(this, box, Entity::isAlive);
            for (Entity e : struck) {
                if (hitEntities.add(e)) e.thunderHit(server, this);
            }
        }
    }

    /**
     * Fire is placed only in the struck block, once, with no check of difficulty or of the
     * fire-spread game rule; vanilla skips fire when that rule is off and on normal or hard
     * difficulty also lights random blocks nearby.
     */
    private void spawnFire(ServerLevel level) {
        BlockPos pos = blockPosition();
        BlockState fire = Blocks.FIRE.defaultBlockState();
        BlockState here = level.getBlockState(pos);
        if (here.isAir() && fire.canSurvive(level, pos)) level.setBlock(pos, fire, Block.UPDATE_ALL);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }
}
