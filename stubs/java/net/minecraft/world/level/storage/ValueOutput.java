// Stand-in for Minecraft's ValueOutput (stubs/): only what this mod calls.
package net.minecraft.world.level.storage;

/** Where block entities and entities write their saved values. See TagValueOutput for the tag-backed one. */
public interface ValueOutput {
    void putString(String key, String value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putFloat(String key, float value);
    void putDouble(String key, double value);
    void putBoolean(String key, boolean value);
    void putByte(String key, byte value);
    void putShort(String key, short value);
    void putIntArray(String key, int[] value);
    /** A nested object under {@code key}. */
    ValueOutput child(String key);
    void discard(String key);
    boolean isEmpty();
}
