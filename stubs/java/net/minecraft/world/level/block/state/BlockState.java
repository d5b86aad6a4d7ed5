// Stand-in for Minecraft's BlockState (stubs/): only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A block with one set of property values. Shared canonical object: compare with ==.
 * The level and items call the block's hooks through these methods.
 */
public final class BlockState extends StateHolder<Block, BlockState> {
    private FluidState fluidState;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) { return tag.contains(owner); }

    public boolean isAir() { return owner.properties().isAir; }

    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

    public FluidState getFluidState() {
        if (fluidState == null) fluidState = owner.getFluidState(this);
        return fluidState;
    }

    public boolean liquid() { return owner.properties().liquid; }

    /** Solid for entity movement: has collision and is neither air nor liquid. */
    public boolean blocksMotion() { return owner.hasCollision && !isAir() && !liquid(); }

    /** A full opaque cube (redstone passes through, fire sits on it...). */
    public boolean isSolidRender() { return blocksMotion() && owner.properties().canOcclude; }

    /** A full face on that side (fire, rails, torches, redstone stand on it). */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
        // Minecraft decides this from the block's support shape, but this stub goes by collision
        // alone: every colliding block that is not air or liquid, is not one of the blocks listed
        // next and is not a slab counts as sturdy on all six faces, including blocks whose faces
        // are not full in the game.
        if (!blocksMotion()) return false;
        if (owner instanceof net.minecraft.world.level.block.DoorBlock || owner == net.minecraft.world.level.block.Blocks.OAK_FENCE
                || owner == net.minecraft.world.level.block.Blocks.GLASS_PANE || owner == net.minecraft.world.level.block.Blocks.IRON_BARS) {
            return false;
        }
        // A double slab is sturdy on every face, a bottom slab only on DOWN and a top slab on
        // every face but DOWN; in the game a top slab's side faces are half height and are not
        // sturdy.
        if (owner instanceof net.minecraft.world.level.block.SlabBlock) {
            net.minecraft.world.level.block.state.properties.SlabType t = getValue(net.minecraft.world.level.block.SlabBlock.TYPE);
            return t == net.minecraft.world.level.block.state.properties.SlabType.DOUBLE
                    || (t == net.minecraft.world.level.block.state.properties.SlabType.BOTTOM) == (direction == Direction.DOWN);
        }
        return true;
    }

    public boolean canOcclude() { return owner.properties().canOcclude; }

    public boolean canBeReplaced() { return owner.canBeReplaced(this); }

    public boolean ignitedByLava() { return owner.properties().ignitedByLava; }

    public boolean requiresCorrectToolForDrops() { return owner.properties().requiresCorrectToolForDrops; }

    public float getExplosionResistance() { return owner.getExplosionResistance(); }

    public SoundType getSoundType() { return owner.properties().soundType; }

    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }

    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }

    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }

    public boolean isSignalSource() { return owner.isSignalSource(this); }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getSignal(this, level, pos, direction); }

    // ---- hook calls, for the level / items / entities ----

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, orientation, movedByPiston);
    }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        owner.onProjectileHit(level, state, hit, projectile);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(this, level, pos, random); }

    public void entityInside(Level level, BlockPos pos, Entity entity) { owner.entityInside(this, level, pos, entity); }

    public void onExplosionHit(ServerLevel level, BlockPos pos, Explosion explosion, BiConsumer<ItemStack, BlockPos> dropConsumer) {
        owner.onExplosionHit(this, level, pos, explosion, dropConsumer);
    }
}
