// Stand-in for Minecraft's BlockEntityType (stubs/): only what this mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity: its factory and the blocks it may sit in. Vanilla ones register at class init. */
public final class BlockEntityType<T extends BlockEntity> {
    /**
     * Only chest and dispenser are registered, so loadStatic finds no other vanilla block entity
     * id.
     */
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest", ChestBlockEntity::new, Blocks.CHEST);
    public static final BlockEntityType<DispenserBlockEntity> DISPENSER = register("dispenser", DispenserBlockEntity::new, Blocks.DISPENSER);

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = Set.copyOf(validBlocks);
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, BlockEntitySupplier<? extends T> factory, Block... blocks) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace(id),
                new BlockEntityType<T>(factory, Set.of(blocks)));
    }

    @Nullable public static Identifier getKey(BlockEntityType<?> type) { return BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type); }

    @Nullable public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    @Override public String toString() { return "BlockEntityType{" + getKey(this) + "}"; }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
