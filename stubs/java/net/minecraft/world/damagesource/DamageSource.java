// Stand-in for Minecraft's DamageSource (stubs/): only what this mod calls.
package net.minecraft.world.damagesource;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Why an entity was hurt: a damage type name plus the direct and causing entities. */
public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;
    @Nullable private final Vec3 damageSourcePosition;
    private final boolean fire;
    private final boolean bypassesInvulnerability;
    private final boolean explosion;

    DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity,
                 @Nullable Vec3 position, boolean fire, boolean bypassesInvulnerability, boolean explosion) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
        this.fire = fire;
        this.bypassesInvulnerability = bypassesInvulnerability;
        this.explosion = explosion;
    }

    /** The entity that is responsible (the thrower, the igniter), else the direct one. */
    @Nullable public Entity getEntity() { return causingEntity; }

    @Nullable public Entity getDirectEntity() { return directEntity; }

    @Nullable public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    /** Fire-type damage (ignored by fire-immune entities). */
    public boolean isFire() { return fire; }

    /** Hurts even invulnerable (creative) players: falling out of the world. */
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }

    public boolean isExplosion() { return explosion; }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
