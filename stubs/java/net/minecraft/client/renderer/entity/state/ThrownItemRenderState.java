// Stand-in for Minecraft's ThrownItemRenderState (stubs/): only what this mod calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;

/** A thrown item: the item to draw. */
public class ThrownItemRenderState extends EntityRenderState {
    public final ItemStackRenderState item = new ItemStackRenderState();
}
