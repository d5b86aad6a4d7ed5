// Stand-in for Minecraft's BlockBehaviour (stubs/): only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.function.BiConsumer;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The overridable behaviour of a block. The level, items and entities call these through the
 * matching BlockState methods (state.onPlace(...), state.useItemOn(...), state.tick(...)...).
 */
public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final float explosionResistance;
    protected final boolean hasCollision;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;
    protected final float friction;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.explosionResistance = properties.explosionResistance;
        this.hasCollision = properties.hasCollision;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
        this.friction = properties.friction;
    }

    public Properties properties() { return properties; }

    protected abstract Block asBlock();

    // ---- hooks (defaults are plain "nothing happens") ----

    /** After the level stored this block (oldState is what was there before). */
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}

    /** A neighbour changed (the level's setBlock with UPDATE_NEIGHBORS calls it for the 6 neighbours). */
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {}

    /** After this block was replaced by another one (the old state's block is told). */
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {}

    /** Right-click with an item. TRY_WITH_EMPTY_HAND means: go on with useWithoutItem. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /** Right-click with an empty hand (or after TRY_WITH_EMPTY_HAND). */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {}

    /** A scheduled tick (level.scheduleTick(pos, block, delay)) came due. */
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    /** A random tick; only for states whose isRandomlyTicking() is true. */
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected boolean isRandomlyTicking(BlockState state) { return isRandomlyTicking; }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }

    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    protected boolean isSignalSource(BlockState state) { return false; }

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

    /** An entity's box is inside this block's space. */
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {}

    /**
     * An explosion destroyed this block: drops (when dropFromExplosion; with decay only 1/radius of
     * them), then air, then wasExploded.
     * The explosion calls state.onExplosionHit for each block it removes.
     */
    protected void onExplosionHit(BlockState state, ServerLevel level, BlockPos pos, Explosion explosion,
                                  BiConsumer<ItemStack, BlockPos> dropConsumer) {
        if (state.isAir() || explosion.getBlockInteraction() == Explosion.BlockInteraction.TRIGGER_BLOCK) return;
        Block block = state.getBlock();
        // DESTROY_WITH_DECAY (TNT, creepers...): each block survives as a drop with chance 1/radius.
        boolean decayed = explosion.getBlockInteraction() == Explosion.BlockInteraction.DESTROY_WITH_DECAY
                && level.getRandom().nextFloat() > 1.0F / Math.max(1.0F, explosion.radius());
        if (block.dropFromExplosion(explosion) && !decayed) {
            for (ItemStack drop : Block.getDrops(state, level, pos, level.getBlockEntity(pos))) dropConsumer.accept(drop, pos);
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        block.wasExploded(level, pos, explosion);
    }

    protected boolean canBeReplaced(BlockState state) { return properties.replaceable; }

    // ---- the block's settings ----

    /** Everything a block is made with. Builder style; ofFullCopy copies another block's settings. */
    public static class Properties {
        @Nullable ResourceKey<Block> id;
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean isAir;
        boolean isRandomlyTicking;
        boolean requiresCorrectToolForDrops;
        boolean ignitedByLava;
        boolean replaceable;
        boolean liquid;
        boolean canOcclude = true;
        boolean noLootTable;
        boolean instabreak;
        SoundType soundType = SoundType.STONE;
        float friction = 0.6F;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        private Properties() {}

        public static Properties of() { return new Properties(); }

        /** A copy of every setting of the block (not its id). */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties from = block.properties;
            Properties p = new Properties();
            p.destroyTime = from.destroyTime;
            p.explosionResistance = from.explosionResistance;
            p.hasCollision = from.hasCollision;
            p.isAir = from.isAir;
            p.isRandomlyTicking = from.isRandomlyTicking;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            p.ignitedByLava = from.ignitedByLava;
            p.replaceable = from.replaceable;
            p.liquid = from.liquid;
            p.canOcclude = from.canOcclude;
            p.noLootTable = from.noLootTable;
            p.instabreak = from.instabreak;
            p.soundType = from.soundType;
            p.friction = from.friction;
            p.lightEmission = from.lightEmission;
            return p;
        }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }

        @Nullable public ResourceKey<Block> id() { return id; }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            this.instabreak = destroyTime == 0.0F;
            return this;
        }

        public Properties strength(float strength) { return strength(strength, strength); }

        public Properties destroyTime(float destroyTime) { this.destroyTime = destroyTime; this.instabreak = destroyTime == 0.0F; return this; }

        public Properties explosionResistance(float resistance) { this.explosionResistance = Math.max(0.0F, resistance); return this; }

        public Properties instabreak() { return strength(0.0F); }

        public Properties noCollision() { this.hasCollision = false; this.canOcclude = false; return this; }

        public Properties noOcclusion() { this.canOcclude = false; return this; }

        public Properties sound(SoundType soundType) { this.soundType = soundType; return this; }

        public Properties requiresCorrectToolForDrops() { this.requiresCorrectToolForDrops = true; return this; }

        public Properties randomTicks() { this.isRandomlyTicking = true; return this; }

        public Properties ignitedByLava() { this.ignitedByLava = true; return this; }

        public Properties replaceable() { this.replaceable = true; return this; }

        public Properties liquid() { this.liquid = true; return this; }

        public Properties air() { this.isAir = true; return this; }

        public Properties noLootTable() { this.noLootTable = true; return this; }

        public Properties friction(float friction) { this.friction = friction; return this; }

        public Properties lightLevel(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }

        public float destroyTime() { return destroyTime; }

        public boolean noLootTableFlag() { return noLootTable; }

        public SoundType soundType() { return soundType; }

        public float explosionResistance() { return explosionResistance; }
    }
}
