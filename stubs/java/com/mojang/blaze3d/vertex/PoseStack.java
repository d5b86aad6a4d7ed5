// Stand-in for Minecraft's PoseStack (stubs/): only what this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A stack of model transforms (pose matrix plus normal matrix). */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose p = last();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) p.normal.scale(-1f);
            return;
        }
        float ix = 1f / x, iy = 1f / y, iz = 1f / z;
        float cbrt = (float) Math.cbrt(Math.abs(ix * iy * iz));
        p.normal.scale(cbrt * ix, cbrt * iy, cbrt * iz);
    }

    public void rotate(Quaternionf q) {
        Pose p = last();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }

    public void pushPose() {
        Pose p = last();
        stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void popPose() {
        if (stack.size() <= 1) throw new IllegalStateException("Pose stack underflow");
        stack.removeLast();
    }

    public Pose last() { return stack.getLast(); }

    public boolean isEmpty() { return stack.size() == 1; }

    /** Current depth (1 = only the base pose). */
    public int depth() { return stack.size(); }

    /**
     * Holds only the pose and normal matrices, whereas Minecraft's Pose also keeps a flag for
     * whether its normals can be trusted.
     */
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }

        public Pose copy() { return new Pose(new Matrix4f(pose), new Matrix3f(normal)); }

        /** Transforms a model-space point by this pose. */
        public Vector3f transform(float x, float y, float z) {
            return pose.transformPosition(new Vector3f(x, y, z));
        }
    }
}
