// Stand-in for Minecraft's ItemModelResolver (stubs/): only what this mod calls.
package net.minecraft.client.renderer.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Resolves an item stack to the model state drawn for it. */
public class ItemModelResolver {
    public void updateForNonLiving(ItemStackRenderState out, ItemStack stack, ItemDisplayContext context, Entity entity) {
        updateForTopItem(out, stack, context);
    }

    public void updateForTopItem(ItemStackRenderState out, ItemStack stack, ItemDisplayContext context) {
        out.clear();
        if (stack == null || stack.isEmpty()) return;
        out.itemId = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        out.count = stack.getCount();
        out.displayContext = context;
    }
}
