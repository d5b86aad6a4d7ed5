// Stand-in for Minecraft's Mob (stubs/): only what this mod calls.
package net.minecraft.world.entity;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * A creature. The stand-in uses one generic Mob for every vanilla creature type: its max health
 * and whether it flies (no gravity) come from the profile its EntityType registered. No AI.
 */
public class Mob extends LivingEntity {
    private static final Map<EntityType<?>, float[]> PROFILES = new IdentityHashMap<>();

    @Nullable private EntitySpawnReason spawnReason;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        float[] profile = PROFILES.get(type);
        if (profile != null && profile[1] != 0.0F) setNoGravity(true);
        setHealth(getMaxHealth());
    }

    /** Registered by EntityType for each vanilla creature: max health and flying. */
    static void profile(EntityType<?> type, float maxHealth, boolean flying) {
        PROFILES.put(type, new float[]{maxHealth, flying ? 1.0F : 0.0F});
    }

    @Override
    public float getMaxHealth() {
        float[] profile = PROFILES.get(getType());
        return profile != null ? profile[0] : 20.0F;
    }

    /** First setup of a freshly spawned mob; returns the group data to share with the next one. */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
        this.spawnReason = reason;
        setYRot(random.nextFloat() * 360.0F);
        return groupData;
    }

    @Nullable public EntitySpawnReason getSpawnReason() { return spawnReason; }
}
