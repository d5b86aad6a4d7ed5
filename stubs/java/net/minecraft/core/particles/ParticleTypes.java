// Stand-in for Minecraft's ParticleTypes (stubs/): only what this mod calls.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Vanilla particle types, registered under minecraft: ids in BuiltInRegistries.PARTICLE_TYPE at class init. */
public final class ParticleTypes {
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke", true);
    public static final SimpleParticleType CLOUD = register("cloud", false);
    public static final SimpleParticleType END_ROD = register("end_rod", false);
    public static final SimpleParticleType EXPLOSION = register("explosion", true);
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", true);
    public static final SimpleParticleType FLAME = register("flame", false);
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", false);
    public static final SimpleParticleType LAVA = register("lava", false);
    public static final SimpleParticleType PORTAL = register("portal", false);
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal", false);
    public static final SimpleParticleType SMOKE = register("smoke", false);
    public static final SimpleParticleType SNEEZE = register("sneeze", false);
    public static final SimpleParticleType SNOWFLAKE = register("snowflake", false);
    /**
     * A plain type here that carries no colour; in Minecraft entity_effect takes a
     * ColorParticleOption holding a colour.
     */
    public static final SimpleParticleType ENTITY_EFFECT = register("entity_effect", false);
    public static final SimpleParticleType POOF = register("poof", false);

    private ParticleTypes() {}

    private static SimpleParticleType register(String path, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(path),
                new SimpleParticleType(overrideLimiter));
    }
}
