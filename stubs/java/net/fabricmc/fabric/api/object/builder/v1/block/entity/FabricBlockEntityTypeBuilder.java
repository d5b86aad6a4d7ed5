// Stand-in for Fabric's FabricBlockEntityTypeBuilder (stubs/): only what this mod calls.
package net.fabricmc.fabric.api.object.builder.v1.block.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Builds a BlockEntityType from a (pos, state) factory and its blocks; the caller registers it. */
public final class FabricBlockEntityTypeBuilder<T extends BlockEntity> {
    private final Factory<? extends T> factory;
    private final Set<Block> blocks = new LinkedHashSet<>();

    private FabricBlockEntityTypeBuilder(Factory<? extends T> factory, Block... blocks) {
        this.factory = factory;
        addBlocks(blocks);
    }

    public static <T extends BlockEntity> FabricBlockEntityTypeBuilder<T> create(Factory<? extends T> factory, Block... blocks) {
        return new FabricBlockEntityTypeBuilder<>(factory, blocks);
    }

    public FabricBlockEntityTypeBuilder<T> addBlock(Block block) {
        if (block == null) throw new NullPointerException("block");
        blocks.add(block);
        return this;
    }

    public FabricBlockEntityTypeBuilder<T> addBlocks(Block... blocks) {
        for (Block b : blocks) addBlock(b);
        return this;
    }

    /**
     * Only the no-argument build exists here, whereas Fabric's builder also has a build overload
     * that takes a data-fixer type.
     */
    public BlockEntityType<T> build() {
        Factory<? extends T> f = factory;
        return new BlockEntityType<T>(f::create, blocks);
    }

    @FunctionalInterface
    public interface Factory<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
