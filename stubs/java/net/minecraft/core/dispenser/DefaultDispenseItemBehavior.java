// Stand-in for Minecraft's DefaultDispenseItemBehavior (stubs/): only what this mod calls.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.Vec3;

/** Throws one item out of the front; subclasses override execute (and may keep the sound). */
public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    private static final SoundEvent DISPENSE = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.dispenser.dispense"));

    @Override
    public final ItemStack dispense(BlockSource source, ItemStack stack) {
        ItemStack left = execute(source, stack);
        playSound(source);
        playAnimation(source, source.state().getValue(DispenserBlock.FACING));
        return left;
    }

    protected ItemStack execute(BlockSource source, ItemStack stack) {
        Direction direction = source.state().getValue(DispenserBlock.FACING);
        Vec3 pos = DispenserBlock.getDispensePosition(source);
        ItemStack one = stack.split(1);
        spawnItem(source.level(), one, 6, direction, pos);
        return stack;
    }

    public static void spawnItem(Level level, ItemStack stack, int speed, Direction direction, Vec3 pos) {
        double y = pos.y - (direction.getAxis() == Direction.Axis.Y ? 0.125 : 0.15625);
        double v = level.random.nextDouble() * 0.1 + 0.2;
        double spread = 0.0172275 * speed;
        double dx = direction.getStepX() * v + level.random.nextGaussian() * spread;
        double dy = 0.2 + level.random.nextGaussian() * spread;
        double dz = direction.getStepZ() * v + level.random.nextGaussian() * spread;
        level.addFreshEntity(new ItemEntity(level, pos.x, y, pos.z, stack, dx, dy, dz));
    }

    protected void playSound(BlockSource source) {
        source.level().playSound(null, source.pos(), DISPENSE, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /**
     * Empty here, so dispensing shows no smoke; Minecraft's version fires a level event that makes
     * the dispenser puff smoke toward the given direction.
     */
    protected void playAnimation(BlockSource source, Direction direction) {}
}
