package net.valreren.tonitnt.reg;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.valreren.tonitnt.entity.DynamiteEntity;
import net.valreren.tonitnt.item.DynamiteItem;
import net.valreren.tonitnt.tnt.Standalone;

/** Dispenser behaviours: a powered dispenser throws the mod's dynamite. */
public final class ModDispenseBehaviors {
    private ModDispenseBehaviors() {}

    /** Throws one dynamite out of the dispenser's face, like a snowball. */
    private static final DispenseItemBehavior THROW_DYNAMITE = new DefaultDispenseItemBehavior() {
        @Override
        protected ItemStack execute(BlockSource source, ItemStack stack) {
            Direction facing = source.state().getValue(DispenserBlock.FACING);
            BlockPos pos = source.pos();
            // Starts 0.7 blocks out from the dispenser's centre, in front of its face.
            double x = pos.getX() + 0.5 + 0.7 * facing.getStepX();
            double y = pos.getY() + 0.5 + 0.7 * facing.getStepY();
            double z = pos.getZ() + 0.5 + 0.7 * facing.getStepZ();
            // split takes one item off the stack; the thrown copy keeps the item's data, so a
            // custom dynamite keeps its design.
            DynamiteEntity dynamite = new DynamiteEntity(source.level(), x, y, z, stack.split(1));
            // Speed 1.1 and inaccuracy 6, with a slight upward lift, as vanilla dispensers throw.
            dynamite.shoot(facing.getStepX(), facing.getStepY() + 0.1F, facing.getStepZ(), 1.1F, 6.0F);
            source.level().addFreshEntity(dynamite);
            return stack;
        }

        @Override
        protected void playSound(BlockSource source) {
            // 1002 is the dispenser's launch sound, used for thrown projectiles.
            source.level().levelEvent(1002, source.pos(), 0);
        }
    };

    /** Registers the behaviour for every dynamite item; does nothing without standalone content. */
    public static void register() {
        // Without content no items exist and TNT_DYNAMITE stays null.
        if (!Standalone.content()) return;
        DispenserBlock.registerBehavior(ModItems.TNT_DYNAMITE, THROW_DYNAMITE);
        // Includes the custom dynamite; the uranium and minecart items are not in this list.
        for (DynamiteItem item : ModItems.allDynamite()) {
            DispenserBlock.registerBehavior(item, THROW_DYNAMITE);
        }
    }
}
