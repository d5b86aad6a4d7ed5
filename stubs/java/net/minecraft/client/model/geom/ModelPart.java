// Stand-in for Minecraft's ModelPart (stubs/): only what this mod calls.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

/** A baked model part: boxes (in 1/16 block units) plus named children, with a pose. */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) { this.initialPose = pose; }

    public void resetPose() { loadPose(initialPose); }

    public void loadPose(PartPose pose) {
        x = pose.x(); y = pose.y(); z = pose.z();
        xRot = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot();
        xScale = pose.xScale(); yScale = pose.yScale(); zScale = pose.zScale();
    }

    public ModelPart getChild(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return p;
    }

    public Map<String, ModelPart> children() { return Collections.unmodifiableMap(children); }

    public List<Cube> cubes() { return Collections.unmodifiableList(cubes); }

    public boolean isEmpty() { return cubes.isEmpty(); }

    /** This part and all parts below it. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> out = new ArrayList<>();
        out.add(this);
        for (ModelPart c : children.values()) out.addAll(c.getAllParts());
        return out;
    }

    /** Applies this part's offset, rotation (Z, Y, X order) and scale to the pose. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.rotate(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) poseStack.scale(xScale, yScale, zScale);
    }

    /** Visits every cube of the visible tree with the pose it is drawn at. */
    public void visit(PoseStack poseStack, Visitor visitor) {
        visit(poseStack, visitor, "");
    }

    private void visit(PoseStack poseStack, Visitor visitor, String path) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) for (int i = 0; i < cubes.size(); i++) visitor.visit(poseStack.last(), path, i, cubes.get(i));
        for (Map.Entry<String, ModelPart> e : children.entrySet()) {
            e.getValue().visit(poseStack, visitor, path.isEmpty() ? e.getKey() : path + "/" + e.getKey());
        }
        poseStack.popPose();
    }

    @FunctionalInterface
    public interface Visitor {
        void visit(PoseStack.Pose pose, String path, int index, Cube cube);
    }

    /** A box from (minX, minY, minZ) to (maxX, maxY, maxZ) in 1/16 block units, with its texture offset. */
    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        public final int u, v;

        public Cube(int u, int v, float minX, float minY, float minZ, float w, float h, float d) {
            this.u = u;
            this.v = v;
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = minX + w;
            this.maxY = minY + h;
            this.maxZ = minZ + d;
        }
    }
}
