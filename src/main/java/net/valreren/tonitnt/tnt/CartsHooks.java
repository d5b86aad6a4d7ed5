/*
 * Exposes the mod's TNT entity, block and item lookups through Object-typed parameters and
 * returns, casting to the concrete Minecraft and mod types inside, so a caller needs no
 * compile-time reference to them.
 */
package net.valreren.tonitnt.tnt;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.valreren.tonitnt.block.TntExpansionBlock;
import net.valreren.tonitnt.entity.PrimedExpansionTnt;
import net.valreren.tonitnt.reg.ModBlocks;
import net.valreren.tonitnt.reg.ModItems;

/** Puntos de entrada con tipos genéricos para la integración con Carts. */
public final class CartsHooks {
    public static Object create(Object world, double x, double y, double z, TntType type) {
        return PrimedExpansionTnt.create((Level) world, x, y, z, type, null);
    }

    /**
     * Returns null for any block that is not a TntExpansionBlock, so callers can use it as a type
     * test.
     */
    public static TntType type(Object block) {
        if (block instanceof TntExpansionBlock b) return b.type();
        return null;
    }

    public static Object block(TntType type) { return ModBlocks.block(type); }
    public static Object tntStack(TntType type) { return ModItems.stack(type); }
    public static void fuse(Object entity, int ticks) { ((PrimedExpansionTnt) entity).setFuse(ticks); }
    public static Class stackClass() { return ItemStack.class; }
}
