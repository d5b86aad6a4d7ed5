// Stand-in for Minecraft's DifficultyInstance (stubs/): only what this mod calls.
package net.minecraft.world;

/** How hard the world is at a place (normal difficulty, growing slowly with time). */
public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(float effectiveDifficulty) { this.effectiveDifficulty = effectiveDifficulty; }

    public float getEffectiveDifficulty() { return effectiveDifficulty; }

    public boolean isHarderThan(float v) { return effectiveDifficulty > v; }

    /** 0 at effective difficulty 2 or below, 1 at 4 or above. */
    public float getSpecialMultiplier() {
        return effectiveDifficulty < 2.0F ? 0.0F : effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
    }
}
