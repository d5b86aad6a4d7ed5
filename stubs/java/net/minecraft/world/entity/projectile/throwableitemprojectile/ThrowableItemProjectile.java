// Stand-in for Minecraft's ThrowableItemProjectile (stubs/): only what this mod calls.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A thrown item (snowball, egg, the mod's dynamite): carries the item stack it is drawn as. */
public abstract class ThrowableItemProjectile extends ThrowableProjectile implements ItemSupplier {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK =
            SynchedEntityData.defineId(ThrowableItemProjectile.class, EntityDataSerializers.ITEM_STACK);

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z,
                                   Level level, ItemStack stack) {
        super(type, x, y, z, level);
        setItem(stack);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level,
                                   ItemStack stack) {
        super(type, owner, level);
        setItem(stack);
    }

    /** The item shown when no stack was given. */
    protected abstract Item getDefaultItem();

    public void setItem(ItemStack stack) {
        entityData.set(DATA_ITEM_STACK, stack.isEmpty() ? new ItemStack(getDefaultItem()) : stack.copyWithCount(1));
    }

    @Override
    public ItemStack getItem() { return entityData.get(DATA_ITEM_STACK); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM_STACK, new ItemStack(getDefaultItem()));
    }

    /**
     * Saves and reads nothing here, while Minecraft's thrown item stores its stack, so after a
     * reload this stub shows the default item.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }
}
