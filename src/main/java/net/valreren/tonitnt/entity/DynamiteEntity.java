/*
 * Thrown dynamite that explodes once, on the server, the first time it hits something. onHit hands
 * off to detonate, which strips the "_dynamite" suffix from the thrown item's registry path to get
 * a TNT type id and looks it up through CustomDynamite. A match runs that type's behaviour through
 * a BlastContext scaled by POWER_SCALE; a miss falls back to a power-1 vanilla explosion. The
 * entity then plays a bang and discards itself.
 */
package net.valreren.tonitnt.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.valreren.tonitnt.blast.BlastGuard;
import net.valreren.tonitnt.custom.CustomDynamite;
import net.valreren.tonitnt.item.CustomTntItem;
import net.valreren.tonitnt.reg.ModEntities;
import net.valreren.tonitnt.tnt.BlastContext;
import net.valreren.tonitnt.tnt.TntType;

/**
 * Thrown dynamite: detonates on impact, using the behaviour of the TNT type named
 * by its item id at a quarter of the power, or a small plain explosion otherwise.
 */
public class DynamiteEntity extends ThrowableItemProjectile {

    /** Blast scale applied to the TNT type's behaviour. */
    public static final float POWER_SCALE = 0.25f;
    private static final float VANILLA_TNT_POWER = 4.0f;

    public static final String ID_SUFFIX = "_dynamite";

    /**
     * Set on the first detonation so a second hit before the discard takes effect cannot explode
     * again.
     */
    private boolean detonated;

    public DynamiteEntity(EntityType<? extends DynamiteEntity> type, Level level) {
        super(type, level);
    }

    public DynamiteEntity(Level level, LivingEntity shooter, ItemStack stack) {
        super(ModEntities.DYNAMITE, shooter, level, stack);
    }

    public DynamiteEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(ModEntities.DYNAMITE, x, y, z, level, stack);
    }

    @Override
    protected Item getDefaultItem() {
        // Gunpowder is only the fallback item; the type id is always read from the stack the
        // entity actually carries.
        return Items.GUNPOWDER;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        detonate();
    }

    private void detonate() {
        // Clients return here, so only the server explodes.
        if (detonated || !(level() instanceof ServerLevel level)) return;
        detonated = true;

        // Owners that are not living entities are passed to the blast as null.
        LivingEntity owner = getOwner() instanceof LivingEntity le ? le : null;
        var itemId = BuiltInRegistries.ITEM.getKey(getItem().getItem());
        CustomDynamite.hold(CustomTntItem.design(getItem()));
        String path = itemId.getPath();
        BlastContext ctx = new BlastContext(level, getX(), getY(), getZ(), null, owner, POWER_SCALE);

        TntType type = null;
        // A path of "x_dynamite" yields the type id "x". Paths without the suffix skip the lookup
        // and get the plain blast.
        if (path.endsWith(ID_SUFFIX)) {
            String typeId = path.substring(0, path.length() - ID_SUFFIX.length());
            try {
                type = CustomDynamite.byId(typeId);
            } catch (IllegalArgumentException ignored) {
                // unknown id → plain blast
            }
        }
        // A type stays null when the id is unknown, whether byId throws or returns null.
        if (type != null) {
            type.behavior().detonate(ctx);
        } else {
            // Break blocks only when BlastGuard allows it.
            level.explode(null, getX(), getY(), getZ(), 1.0f,
                    BlastGuard.allowsBlast(level)
                            ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        }
        // The bang plays after either branch.
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.BLOCKS, 2.0f, 1.1f);
        discard();
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected double getDefaultGravity() {
        // The projectile loses 0.05 blocks per tick of vertical speed.
        return 0.05;
    }
}
