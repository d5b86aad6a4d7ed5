// Stand-in for Minecraft's SubmitNodeCollector (stubs/): only what this mod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Collects what entity renderers submit for drawing: model parts, items, blocks, name tags and
 * shadows. Each node keeps the pose it was submitted with and its bounds in world units (the
 * transformed corners of its boxes).
 */
public class SubmitNodeCollector {
    public static final class Node {
        public final String kind;        // model, item, block, name_tag, shadow
        public final String what;        // part summary, item id, block state, text
        public final String renderType;
        public final Matrix4f pose;
        public final int light, overlay, outline;
        public final int boxes;
        public final float minX, minY, minZ, maxX, maxY, maxZ;

        Node(String kind, String what, String renderType, Matrix4f pose, int light, int overlay, int outline, int boxes, float[] b) {
            this.kind = kind; this.what = what; this.renderType = renderType; this.pose = pose;
            this.light = light; this.overlay = overlay; this.outline = outline; this.boxes = boxes;
            this.minX = b[0]; this.minY = b[1]; this.minZ = b[2]; this.maxX = b[3]; this.maxY = b[4]; this.maxZ = b[5];
        }

        @Override
        public String toString() {
            return String.format(Locale.ROOT, "%s %s%s boxes=%d bounds=[%.2f %.2f %.2f .. %.2f %.2f %.2f] light=%X overlay=%X",
                kind, what, renderType == null ? "" : " " + renderType, boxes, minX, minY, minZ, maxX, maxY, maxZ, light, overlay);
        }
    }

    private final List<Node> nodes = new ArrayList<>();

    private static float[] empty() {
        return new float[] {Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY};
    }

    private static void include(float[] b, PoseStack.Pose pose, float x0, float y0, float z0, float x1, float y1, float z1) {
        for (int i = 0; i < 8; i++) {
            Vector3f v = pose.transform((i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1);
            b[0] = Math.min(b[0], v.x); b[1] = Math.min(b[1], v.y); b[2] = Math.min(b[2], v.z);
            b[3] = Math.max(b[3], v.x); b[4] = Math.max(b[4], v.y); b[5] = Math.max(b[5], v.z);
        }
    }

    private static float[] finish(float[] b) {
        if (b[0] > b[3]) return new float[6];
        return b;
    }

    /** A model part tree (cubes in 1/16 block) at the current pose. */
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay, TextureAtlasSprite sprite) {
        // The sprite argument is not used here, so the node keeps only the render type's name.
        // Minecraft uses a given sprite to remap the part's texture coordinates onto that atlas
        // region.
        float[] b = empty();
        int[] count = {0};
        java.util.Set<String> parts = new java.util.LinkedHashSet<>();
        part.visit(poseStack, (pose, path, i, c) -> {
            include(b, pose, c.minX / 16f, c.minY / 16f, c.minZ / 16f, c.maxX / 16f, c.maxY / 16f, c.maxZ / 16f);
            count[0]++;
            parts.add(path.isEmpty() ? "root" : path);
        });
        nodes.add(new Node("model", "parts=" + parts, String.valueOf(renderType), new Matrix4f(poseStack.last().pose()),
            light, overlay, 0, count[0], finish(b)));
    }

    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay, TextureAtlasSprite sprite,
                                boolean sheeted, boolean hasFoil) {
        // Here the sheeted and hasFoil flags are dropped, so a part submitted with foil is
        // recorded like any other. In Minecraft, hasFoil adds the enchantment glint over the part.
        submitModelPart(part, poseStack, renderType, light, overlay, sprite);
    }

    /** An item model: a unit cube centred on the current origin. */
    public void submitItem(PoseStack poseStack, String itemId, ItemDisplayContext context, int light, int overlay, int outline) {
        float[] b = empty();
        // Every item counts as one unit cube here, whatever its model. Minecraft submits the item
        // model's own quads.
        include(b, poseStack.last(), -0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f);
        nodes.add(new Node("item", itemId + " (" + context + ")", null, new Matrix4f(poseStack.last().pose()), light, overlay, outline, 1, finish(b)));
    }

    /** A block model: the unit cube from the current origin. */
    public void submitBlock(PoseStack poseStack, BlockState state, int light, int overlay, int outline) {
        float[] b = empty();
        include(b, poseStack.last(), 0, 0, 0, 1, 1, 1);
        nodes.add(new Node("block", String.valueOf(state), null, new Matrix4f(poseStack.last().pose()), light, overlay, outline, 1, finish(b)));
    }

    public void submitNameTag(PoseStack poseStack, Component text, int light) {
        float[] b = empty();
        include(b, poseStack.last(), 0, 0, 0, 0, 0, 0);
        nodes.add(new Node("name_tag", text.getString(), null, new Matrix4f(poseStack.last().pose()), light, 0, 0, 0, finish(b)));
    }

    public void submitShadow(PoseStack poseStack, float radius, float strength) {
        float[] b = empty();
        include(b, poseStack.last(), -radius, 0, -radius, radius, 0, radius);
        nodes.add(new Node("shadow", String.format(Locale.ROOT, "radius %.2f", radius), null, new Matrix4f(poseStack.last().pose()), 0, 0, 0, 0, finish(b)));
    }

    public List<Node> nodes() { return Collections.unmodifiableList(nodes); }

    public List<String> lines() {
        List<String> out = new ArrayList<>();
        for (Node n : nodes) out.add(n.toString());
        return out;
    }

    public void clear() { nodes.clear(); }
}
