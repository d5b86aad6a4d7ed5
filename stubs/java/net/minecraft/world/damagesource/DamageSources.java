// Stand-in for Minecraft's DamageSources (stubs/): only what this mod calls.
package net.minecraft.world.damagesource;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Factory of damage sources, reached through level.damageSources(). */
public class DamageSources {
    private final DamageSource generic = simple("generic");
    private final DamageSource outOfWorld = new DamageSource("outOfWorld", null, null, null, false, true, false);
    private final DamageSource magic = simple("magic");
    private final DamageSource wither = simple("wither");
    private final DamageSource fall = simple("fall");
    private final DamageSource inFire = new DamageSource("inFire", null, null, null, true, false, false);
    private final DamageSource onFire = new DamageSource("onFire", null, null, null, true, false, false);
    private final DamageSource lava = new DamageSource("lava", null, null, null, true, false, false);
    private final DamageSource lightningBolt = simple("lightningBolt");
    private final DamageSource inWall = simple("inWall");

    /**
     * Minecraft builds these sources from the damage type registry it is given and reads traits
     * such as fire, explosion and bypassing invulnerability from damage type tags; this stub takes
     * no registry and fixes those three flags per source.
     */
    public DamageSources() {}

    private static DamageSource simple(String id) {
        return new DamageSource(id, null, null, null, false, false, false);
    }

    public DamageSource generic() { return generic; }
    public DamageSource fellOutOfWorld() { return outOfWorld; }
    public DamageSource magic() { return magic; }
    public DamageSource wither() { return wither; }
    public DamageSource fall() { return fall; }
    public DamageSource inFire() { return inFire; }
    public DamageSource onFire() { return onFire; }
    public DamageSource lava() { return lava; }
    public DamageSource lightningBolt() { return lightningBolt; }
    public DamageSource inWall() { return inWall; }

    public DamageSource indirectMagic(@Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource("indirectMagic", direct, causing, null, false, false, false);
    }

    /** An explosion caused by {@code direct} (e.g. the TNT) on behalf of {@code causing}. */
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(causing != null && direct != null ? "explosion.player" : "explosion",
                direct, causing, null, false, false, true);
    }

    public DamageSource thrown(Entity projectile, @Nullable Entity thrower) {
        return new DamageSource("thrown", projectile, thrower, null, false, false, false);
    }

    public DamageSource fallingBlock(Entity block) {
        return new DamageSource("fallingBlock", block, block, null, false, false, false);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player, null, false, false, false);
    }
}
