// Stand-in for Minecraft's SimpleParticleType (stubs/): only what this mod calls.
package net.minecraft.core.particles;

/** A particle type with no extra data: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    protected SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() { return this; }
}
