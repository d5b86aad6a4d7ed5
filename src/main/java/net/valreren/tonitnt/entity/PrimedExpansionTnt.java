package net.valreren.tonitnt.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.valreren.tonitnt.block.TntExpansionBlock;
import net.valreren.tonitnt.custom.CustomDesign;
import net.valreren.tonitnt.custom.CustomTnt;
import net.valreren.tonitnt.reg.ModBlocks;
import net.valreren.tonitnt.reg.ModEntities;
import net.valreren.tonitnt.tnt.BlastContext;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

import org.jetbrains.annotations.Nullable;

/**
 * Primed expansion TNT. Vanilla {@link PrimedTnt} that, when the fuse runs out,
 * dispatches the behaviour of its {@link TntType} (or of its custom design)
 * instead of the vanilla explosion.
 */
public class PrimedExpansionTnt extends PrimedTnt {

    /**
     * Kept apart from the vanilla owner and returned by getOwner(). It is not saved, so it is null
     * after a reload.
     */
    @Nullable
    private LivingEntity tntOwner;

    /** Encoded {@link CustomDesign} when primed from a custom item;
     * {@code null} for stock TNT. */
    @Nullable
    private String customDesign;

    public PrimedExpansionTnt(EntityType<? extends PrimedExpansionTnt> type, Level level) {
        super(type, level);
    }

    public static PrimedExpansionTnt create(Level level, double x, double y, double z,
                                            TntType type, @Nullable LivingEntity owner) {
        PrimedExpansionTnt entity = new PrimedExpansionTnt(ModEntities.PRIMED_TNT, level);
        entity.setPos(x, y, z);
        // Random direction, only 0.02 sideways but 0.2 up.
        double angle = level.getRandom().nextDouble() * Math.PI * 2.0; // gentle pop up
        entity.setDeltaMovement(-Math.sin(angle) * 0.02, 0.2, -Math.cos(angle) * 0.02);
        // Type fuse; createCustom() overwrites it with the custom fuse.
        entity.setFuse(type.fuse());
        // Previous position set to the spawn point so the first frame does not interpolate from
        // elsewhere.
        entity.xo = x;
        entity.yo = y;
        entity.zo = z;
        // Render as this type's block.
        entity.setBlockState(ModBlocks.block(type).defaultBlockState());
        entity.tntOwner = owner;
        return entity;
    }

    /**
     * Custom-design priming: the entity shows the block of the design's look (or the
     * fallback type) and carries the encoded design alongside. The custom fuse is set,
     * and the design's name appears as a name tag.
     */
    public static PrimedExpansionTnt createCustom(Level level, double x, double y, double z,
                                                  CustomDesign design,
                                                  @Nullable LivingEntity owner) {
        TntType look = TntTypes.find(design.look());
        PrimedExpansionTnt entity = create(level, x, y, z,
                look != null ? look : TntTypes.fallback(), owner);
        entity.customDesign = design.encode();
        entity.setFuse(CustomTnt.fuse());
        if (design.hasName()) {
            entity.setCustomName(Component.literal(design.name()));
            entity.setCustomNameVisible(true);
        }
        return entity;
    }

    /** This tnt's type, read off the carried block (fallback for other blocks). */
    public TntType tntType() {
        Block block = getBlockState().getBlock();
        // Any other block state, e.g. the vanilla TNT default, yields the fallback type.
        return block instanceof TntExpansionBlock teb ? teb.type() : TntTypes.fallback();
    }

    @Override
    public void tick() {
        // Fuse-out explosion is custom: intercept before super() explodes.
        if (getFuse() <= 1) {
            discard();
            explode();
            return;
        }
        super.tick();
    }

    protected void explode() {
        // On the client, the entity is only discarded.
        if (!(level() instanceof ServerLevel level)) return;
        // Height is taken 1/16 of the way up the entity.
        BlastContext ctx = new BlastContext(level, getX(), getY(0.0625), getZ(), null, tntOwner);
        // A custom design takes precedence over the carried type.
        CustomDesign design = CustomDesign.decode(customDesign);
        if (design != null) {
            CustomTnt.behavior(design).detonate(ctx);
            return;
        }
        tntType().behavior().detonate(ctx);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Written only for custom designs; the null default on read keeps stock TNT without a
        // design.
        if (customDesign != null) output.putString("TntExpansionDesign", customDesign);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        customDesign = input.getStringOr("TntExpansionDesign", null);
    }

    @Override
    public @Nullable LivingEntity getOwner() {
        return tntOwner;
    }

    @Override
    public void restoreFrom(Entity entity) {
        super.restoreFrom(entity);
        // Copies owner and design when this entity is rebuilt from another instance, which the
        // super call does not carry over.
        if (entity instanceof PrimedExpansionTnt from) {
            tntOwner = from.tntOwner;
            customDesign = from.customDesign;
        }
    }
}
