// Stand-in for Minecraft's DifficultyInstance (stubs/): only what this mod calls.
package net.minecraft.world;

/** How hard the world is at a place (normal difficulty, growing slowly with time). */
public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(float effectiveDifficulty) { this.effectiveDifficulty = effectiveDifficulty; }
}
