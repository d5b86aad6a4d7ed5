// Stand-in for Minecraft's SynchedEntityData (stubs/): only what this mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-entity synched values. Client and server share one process here, so this is a plain map
 * from accessor to value; setting a value tells the holder (onSyncedDataUpdated).
 */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final SyncedDataHolder entity;
    private final Map<Integer, Object> values;
    private boolean isDirty;

    private SynchedEntityData(SyncedDataHolder entity, Map<Integer, Object> values) {
        this.entity = entity;
        this.values = values;
    }

    /** A new key; ids are unique across all classes in the stand-in. */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner,
                                                      EntityDataSerializer<T> serializer) {
        // The owner is ignored: one global counter numbers every accessor, while the game numbers
        // each class's accessors after its superclass's.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown entity data " + accessor + " for " + entity);
        }
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown entity data " + accessor + " for " + entity);
        }
        Object old = values.get(accessor.id());
        if (force || !java.util.Objects.equals(old, value)) {
            values.put(accessor.id(), accessor.serializer().copy(value));
            // Nothing here clears the flag again; in the game, packing the dirty values for
            // sending resets it.
            isDirty = true;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() { return isDirty; }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate entity data " + accessor);
            }
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(entity, values);
        }
    }
}
