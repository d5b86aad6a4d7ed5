// Stand-in for Minecraft's Explosion (stubs/): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** One explosion as blocks and entities see it; ServerExplosion does the work. */
public interface Explosion {
    ServerLevel level();

    Vec3 center();

    float radius();

    BlockInteraction getBlockInteraction();

    @Nullable
    Entity getDirectSourceEntity();

    /** The living entity to credit: the igniter of primed TNT, the shooter of a projectile, or the source itself. */
    @Nullable
    LivingEntity getIndirectSourceEntity();

    DamageSource getDamageSource();

    boolean isFire();

    default boolean canTriggerBlocks() { return getBlockInteraction() == BlockInteraction.TRIGGER_BLOCK; }

    default boolean shouldAffectBlocklikeEntities() { return getBlockInteraction() != BlockInteraction.KEEP; }

    enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
