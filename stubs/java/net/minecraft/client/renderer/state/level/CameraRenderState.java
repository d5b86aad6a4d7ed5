// Stand-in for Minecraft's CameraRenderState (stubs/): only what this mod calls.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** Where the camera is and where it looks, for one frame. */
public class CameraRenderState {
    public boolean initialized;
    public Vec3 pos = new Vec3(0, 0, 0);
    public Quaternionf orientation = new Quaternionf();
}
