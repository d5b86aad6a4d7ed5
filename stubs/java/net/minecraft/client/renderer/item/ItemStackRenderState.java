// Stand-in for Minecraft's ItemStackRenderState (stubs/): only what this mod calls.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;

/** The resolved model of an item stack for one frame (empty when there is no item). */
public class ItemStackRenderState {
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;
    String itemId;
    int count;

    public boolean isEmpty() { return itemId == null; }

    public void clear() {
        itemId = null;
        count = 0;
        displayContext = ItemDisplayContext.NONE;
    }

    /** The item id shown, or null. */
    public String itemId() { return itemId; }

    public ItemDisplayContext displayContext() { return displayContext; }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (isEmpty()) return;
        collector.submitItem(poseStack, itemId, displayContext, light, overlay, outlineColor);
    }
}
