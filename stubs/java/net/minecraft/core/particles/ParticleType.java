// Stand-in for Minecraft's ParticleType (stubs/): only what this mod calls.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

/** A registered kind of particle; toString gives its registry id (used by the recorder). */
public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    @Override
    public String toString() {
        Object key = BuiltInRegistries.PARTICLE_TYPE.getKey(this);
        return key != null ? key.toString() : super.toString();
    }
}
