// Stand-in for Minecraft's ParticleOptions (stubs/): only what this mod calls.
package net.minecraft.core.particles;

/** What a particle spawn carries: its type (and, for complex types, extra data). */
public interface ParticleOptions {
    ParticleType<?> getType();
}
