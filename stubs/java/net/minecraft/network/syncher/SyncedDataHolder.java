// Stand-in for Minecraft's SyncedDataHolder (stubs/): only what this mod calls.
package net.minecraft.network.syncher;

/** Something that owns a SynchedEntityData (entities). */
public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
