// Stand-in for Minecraft's TntRenderState (stubs/): only what this mod calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.level.block.state.BlockState;

/** Primed TNT: the block it shows and the ticks left on its fuse. */
public class TntRenderState extends EntityRenderState {
    public float fuseRemainingInTicks;
    public BlockState blockState;
}
