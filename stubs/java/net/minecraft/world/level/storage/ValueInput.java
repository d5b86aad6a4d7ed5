// Stand-in for Minecraft's ValueInput (stubs/): only what this mod calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

/** Where block entities and entities read their saved values back. See TagValueInput. */
public interface ValueInput {
    Optional<String> getString(String key);
    String getStringOr(String key, String fallback);
    Optional<Integer> getInt(String key);
    int getIntOr(String key, int fallback);
    Optional<Long> getLong(String key);
    long getLongOr(String key, long fallback);
    float getFloatOr(String key, float fallback);
    double getDoubleOr(String key, double fallback);
    boolean getBooleanOr(String key, boolean fallback);
    byte getByteOr(String key, byte fallback);
    short getShortOr(String key, short fallback);
    Optional<int[]> getIntArray(String key);
    Optional<ValueInput> child(String key);
    ValueInput childOrEmpty(String key);
    java.util.Set<String> keySet();
}
