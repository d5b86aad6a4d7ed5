// Stand-in for Minecraft's BlockEntity (stubs/): only what this mod calls.
package net.minecraft.world.level.block.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Extra data at one block position. The level creates it (EntityBlock.newBlockEntity) when such a
 * block is set, gives it the level (setLevel), and marks it removed (setRemoved) when the block goes.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }

    @Nullable public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public BlockPos getBlockPos() { return worldPosition; }

    public BlockState getBlockState() { return blockState; }

    public void setBlockState(BlockState state) { this.blockState = state; }

    /** Values to keep; subclasses call super first. */
    protected void saveAdditional(ValueOutput output) {}

    /** Values read back; subclasses call super first. */
    protected void loadAdditional(ValueInput input) {}

    public final void loadWithComponents(ValueInput input) { loadAdditional(input); }

    /** The saved data without id or position. */
    public final CompoundTag saveWithoutMetadata() {
        TagValueOutput out = TagValueOutput.createWithoutContext();
        saveAdditional(out);
        return out.buildResult();
    }

    /** Makes the block entity a saved tag describes (its "id" picks the type). */
    @Nullable public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        BlockEntityType<?> type = id == null ? null : BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id);
        if (type == null) return null;
        BlockEntity be = type.create(pos, state);
        if (be != null) be.loadWithComponents(TagValueInput.create(tag));
        return be;
    }

    /** Marks the data as changed (to be saved with the chunk). */
    public void setChanged() {
        changed = true;
        if (level != null && level.hasChunkAt(worldPosition)) level.getChunkAt(worldPosition).markUnsaved();
    }

    public boolean isRemoved() { return remove; }

    public void setRemoved() { this.remove = true; }

    public void clearRemoved() { this.remove = false; }

    /** Before the level removes the block: containers drop their items here. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + BlockEntityType.getKey(type) + " at " + worldPosition + "]";
    }
}
