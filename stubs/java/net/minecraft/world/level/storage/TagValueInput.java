// Stand-in for Minecraft's TagValueInput (stubs/): only what this mod calls.
package net.minecraft.world.level.storage;

import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/** A ValueInput reading from a CompoundTag. */
public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) { this.tag = tag; }

    /**
     * Takes only the tag. The game's create also takes a problem reporter and a registry lookup
     * ahead of the tag.
     */
    public static ValueInput create(CompoundTag tag) { return new TagValueInput(tag); }

    @Override public Optional<String> getString(String key) { return tag.getString(key); }
    @Override public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }
    @Override public Optional<Integer> getInt(String key) { return tag.getInt(key); }
    @Override public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    @Override public Optional<Long> getLong(String key) { return tag.getLong(key); }
    @Override public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }
    @Override public float getFloatOr(String key, float fallback) { return tag.getFloatOr(key, fallback); }
    @Override public double getDoubleOr(String key, double fallback) { return tag.getDoubleOr(key, fallback); }
    @Override public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }
    @Override public byte getByteOr(String key, byte fallback) { return tag.getByteOr(key, fallback); }
    @Override public short getShortOr(String key, short fallback) { return tag.getShortOr(key, fallback); }
    @Override public Optional<int[]> getIntArray(String key) { return tag.getIntArray(key); }
    @Override public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(TagValueInput::new); }
    @Override public ValueInput childOrEmpty(String key) { return new TagValueInput(tag.getCompoundOrEmpty(key)); }
    @Override public Set<String> keySet() { return tag.keySet(); }
}
