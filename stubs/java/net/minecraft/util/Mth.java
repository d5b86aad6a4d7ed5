// Stand-in for Minecraft's Mth (stubs/): only what this mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static final float PI = (float) Math.PI;
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float HALF_PI = (float) (Math.PI / 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int floor(float v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static int ceil(float v) { return (int) Math.ceil(v); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static long clamp(long v, long lo, long hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    /**
     * Exact Math.sin and Math.cos, unlike the game's lookup table, so results can differ slightly
     * from in-game values.
     */
    public static float sin(double v) { return (float) Math.sin(v); }
    public static float cos(double v) { return (float) Math.cos(v); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    public static float abs(float v) { return Math.abs(v); }
    public static int abs(int v) { return Math.abs(v); }
    public static double square(double v) { return v * v; }
    public static float square(float v) { return v * v; }
    public static int square(int v) { return v * v; }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static double clampedLerp(double a, double b, double t) { return t < 0 ? a : t > 1 ? b : lerp(t, a, b); }
    public static float clampedLerp(float a, float b, float t) { return t < 0 ? a : t > 1 ? b : lerp(t, a, b); }
    public static float wrapDegrees(float deg) { float f = deg % 360.0F; if (f >= 180.0F) f -= 360.0F; if (f < -180.0F) f += 360.0F; return f; }
    public static double wrapDegrees(double deg) { double f = deg % 360.0; if (f >= 180.0) f -= 360.0; if (f < -180.0) f += 360.0; return f; }
    public static int positiveModulo(int a, int b) { return Math.floorMod(a, b); }
    public static float positiveModulo(float a, float b) { return (a % b + b) % b; }
    public static double positiveModulo(double a, double b) { return (a % b + b) % b; }
    public static int nextInt(RandomSource r, int lo, int hi) { return lo >= hi ? lo : r.nextInt(hi - lo + 1) + lo; }
    public static float nextFloat(RandomSource r, float lo, float hi) { return lo >= hi ? lo : r.nextFloat() * (hi - lo) + lo; }
    public static double nextDouble(RandomSource r, double lo, double hi) { return lo >= hi ? lo : r.nextDouble() * (hi - lo) + lo; }
    public static double length(double x, double y) { return Math.sqrt(x * x + y * y); }
    public static double length(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }
    public static double lengthSquared(double x, double y) { return x * x + y * y; }
    public static double lengthSquared(double x, double y, double z) { return x * x + y * y + z * z; }
    public static boolean equal(float a, float b) { return Math.abs(b - a) < 1.0E-5F; }
    public static boolean equal(double a, double b) { return Math.abs(b - a) < 1.0E-5F; }
    public static int color(float r, float g, float b) { return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255); }
    /**
     * Plain Math.atan2, unlike the game's own approximation, so low-order bits can differ.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int sign(double v) { return v == 0 ? 0 : v > 0 ? 1 : -1; }
}
