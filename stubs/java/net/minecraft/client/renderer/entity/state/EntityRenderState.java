// Stand-in for Minecraft's EntityRenderState (stubs/): only what this mod calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

/** What a renderer copied out of an entity for one frame. */
public class EntityRenderState {
    public static final int NO_OUTLINE = 0;
    public static final int FULL_BRIGHT = 0xF000F0;

    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float eyeHeight;
    public double distanceToCameraSq;
    public boolean isInvisible;
    public boolean isDiscrete;
    public int lightCoords = FULL_BRIGHT;
    public int outlineColor = NO_OUTLINE;
    public float shadowRadius;
    public float shadowStrength = 1.0F;
    public Component nameTag;
}
