// Stand-in for Minecraft's RenderPipeline (stubs/): only what this mod calls.
package com.mojang.blaze3d.pipeline;

/** A named render pipeline; the stand-in only keeps its name. */
public final class RenderPipeline {
    private final String location;

    public RenderPipeline(String location) { this.location = location; }

    public String getLocation() { return location; }

    @Override
    public String toString() { return "RenderPipeline[" + location + "]"; }
}
