// Stand-in for Minecraft's AbstractMinecart (stubs/): only what this mod calls.
package net.minecraft.world.entity.vehicle;

import java.util.Optional;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * A minecart: rolls with gravity and drag (no rail steering in the stand-in), shows a display
 * block (its default or a custom one), and breaks into its item after enough damage
 * (at once for a creative player).
 */
public abstract class AbstractMinecart extends Entity {
    private static final EntityDataAccessor<Optional<BlockState>> DATA_ID_CUSTOM_DISPLAY_BLOCK =
            SynchedEntityData.defineId(AbstractMinecart.class, EntityDataSerializers.OPTIONAL_BLOCK_STATE);
    private static final EntityDataAccessor<Float> DATA_ID_DAMAGE =
            SynchedEntityData.defineId(AbstractMinecart.class, EntityDataSerializers.FLOAT);

    protected AbstractMinecart(EntityType<?> type, Level level) {
        super(type, level);
        this.blocksBuilding = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ID_CUSTOM_DISPLAY_BLOCK, Optional.empty());
        builder.define(DATA_ID_DAMAGE, 0.0F);
    }

    // ------------------------------------------------------------------ display block

    public BlockState getDisplayBlockState() {
        return entityData.get(DATA_ID_CUSTOM_DISPLAY_BLOCK).orElseGet(this::getDefaultDisplayBlockState);
    }

    public BlockState getDefaultDisplayBlockState() { return Blocks.AIR.defaultBlockState(); }

    public void setCustomDisplayBlockState(Optional<BlockState> state) {
        entityData.set(DATA_ID_CUSTOM_DISPLAY_BLOCK, state);
    }

    // ------------------------------------------------------------------ damage

    public float getDamage() { return entityData.get(DATA_ID_DAMAGE); }

    public void setDamage(float damage) { entityData.set(DATA_ID_DAMAGE, damage); }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isInvulnerableTo(level, source)) return false;
        setDamage(getDamage() + amount * 10.0F);
        hurtMarked = true;
        boolean creative = source.getEntity() instanceof Player p && p.getAbilities().instabuild;
        if (creative || getDamage() > 40.0F) {
            if (creative && !hasCustomName()) discard();
            else destroy(level, source);
        }
        return true;
    }

    /** Broken: removed, leaving its item. */
    public void destroy(ServerLevel level, DamageSource source) {
        discard();
        // Drops the item whatever the entity-drops game rule says, while Minecraft's minecart
        // drops only when that rule is on.
        ItemStack stack = new ItemStack(getDropItem());
        if (hasCustomName()) stack.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, getCustomName());
        if (stack.isEmpty()) return;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    protected Item getDropItem() { return Items.MINECART; }

    /** Called each tick while on an activator rail. */
    public void activateMinecart(int x, int y, int z, boolean powered) {}

    // ------------------------------------------------------------------ movement

    @Override
    protected double getDefaultGravity() { return 0.04; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public void tick() {
        super.tick();
        if (getDamage() > 0.0F) setDamage(Math.max(0.0F, getDamage() - 1.0F));
        net.minecraft.core.BlockPos pos = blockPosition();
        BlockState rail = level().getBlockState(pos);
        if (rail.is(Blocks.ACTIVATOR_RAIL)) activateMinecart(pos.getX(), pos.getY(), pos.getZ(), rail.getValue(PoweredRailBlock.POWERED));
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double drag = onGround() ? 0.96 : 0.95;
        setDeltaMovement(v.x * drag, v.y * 0.98, v.z * drag);
    }

    /**
     * Saves and reads nothing here, while Minecraft's minecart stores its custom display block, so
     * after a reload this stub shows the default block again.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }
}
