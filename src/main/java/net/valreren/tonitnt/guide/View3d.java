/*
 * Rasterizes an orthographic 3D view into an ARGB pixel buffer with a per-pixel depth buffer.
 * begin must run before each frame: it sizes and clears px and depth and caches the yaw and pitch
 * sines and cosines that project and faces read. quad culls back faces, projects four corners into
 * the shared sx/sy/sz scratch arrays and fills two triangles, keeping the nearer depth at each
 * pixel. cube draws a textured block from six quads. terrain turns a crater description into a
 * cached grid of column heights and fluid levels, which drawTerrain, called afterwards, draws as
 * top faces and walls, and sprite copies a texture to the center without depth.
 */
package net.valreren.tonitnt.guide;

import java.util.Arrays;

import net.valreren.tonitnt.api.Shape;

/**
 * Software 3D for the guide: the 3D views rasterize with per-pixel depth into an ARGB buffer.
 */
final class View3d {
    /**
     * Row-major ARGB output with w * h entries once begin has run.
     */
    int[] px = new int[0];
    int w, h;
    /**
     * Yaw turns the view around the vertical axis and pitch tilts it, both in radians; zoom is
     * pixels per world unit, and ox, oy is the screen point of the world origin.
     */
    double yaw;
    double pitch = 0.5;
    float zoom = 1f;
    float ox, oy;
    /**
     * View-space depth of what each pixel shows; larger values are nearer.
     */
    private float[] depth = new float[0];
    private float cosYaw, sinYaw, cosPitch, sinPitch;

    void begin(int w, int h, int background) {
        // Buffers are reallocated only when the size changes, so begin can run every frame.
        if (w != this.w || h != this.h) {
            this.w = w;
            this.h = h;
            px = new int[w * h];
            depth = new float[w * h];
        }
        Arrays.fill(px, background);
        // Starting at the lowest float lets any drawn surface win the first depth test.
        Arrays.fill(depth, -Float.MAX_VALUE);
        cosYaw = (float) Math.cos(yaw);
        sinYaw = (float) Math.sin(yaw);
        cosPitch = (float) Math.cos(pitch);
        sinPitch = (float) Math.sin(pitch);
    }

    /**
     * Scratch for the four projected corners of the current quad, filled by project and read by
     * tri.
     */
    private final float[] sx = new float[4], sy = new float[4], sz = new float[4];

    /**
     * Rotates by yaw around the y axis, then by pitch around the screen x axis. The projection is
     * orthographic, so sx and sy are not divided by depth; screen y grows downward, hence the
     * subtraction, and sz grows toward the viewer.
     */
    private void project(int i, float x, float y, float z) {
        float rx = x * cosYaw + z * sinYaw;
        float rz = -x * sinYaw + z * cosYaw;
        sx[i] = ox + zoom * rx;
        sy[i] = oy - zoom * (y * cosPitch - rz * sinPitch);
        sz[i] = y * sinPitch + rz * cosPitch;
    }

    /** True if the face with this world-space normal points toward the camera. */
    private boolean faces(float nx, float ny, float nz) {
        // Applies the same rotation as project to the normal and keeps only its depth component;
        // the small threshold also drops faces seen edge-on.
        float rz = -nx * sinYaw + nz * cosYaw;
        return ny * sinPitch + rz * cosPitch > 0.001f;
    }

    /**
     * Texture coordinates of corners 0 to 3: top-left, top-right, bottom-right and bottom-left of
     * the texture.
     */
    private static final float[] U = {0, 1, 1, 0}, V = {0, 0, 1, 1};
    /**
     * Per-quad drawing state that quad sets before it calls tri.
     */
    private int[] texture;
    private int textureSize;
    private int color;
    private float shadeFactor;

    /** A textured or flat-colored quad, back-face culled and composited with per-pixel depth. */
    void quad(float[] corners, float nx, float ny, float nz, int[] texture, int textureSize, int color, float shade) {
        // Culling happens before projection, so hidden faces cost no projection or filling.
        if (!faces(nx, ny, nz)) return;
        for (int i = 0; i < 4; i++) {
            project(i, corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2]);
        }
        this.texture = texture;
        this.textureSize = textureSize;
        this.color = color;
        this.shadeFactor = shade;
        // Corners run round the face, so the diagonal 0-2 splits it into two triangles that share
        // it.
        tri(0, 1, 2);
        tri(0, 2, 3);
    }

    private void tri(int a, int b, int c) {
        float aX = sx[a], aY = sy[a], bX = sx[b], bY = sy[b], cX = sx[c], cY = sy[c];
        // Twice the signed screen area. Its sign depends on the winding, and dividing the weights
        // by it makes them positive inside the triangle for either winding.
        float area = (bX - aX) * (cY - aY) - (cX - aX) * (bY - aY);
        if (Math.abs(area) < 1.0e-6f) return;
        // Bounding box of the triangle, clipped to the buffer.
        int x0 = Math.max(0, (int) Math.floor(Math.min(aX, Math.min(bX, cX))));
        int x1 = Math.min(w - 1, (int) Math.ceil(Math.max(aX, Math.max(bX, cX))));
        int y0 = Math.max(0, (int) Math.floor(Math.min(aY, Math.min(bY, cY))));
        int y1 = Math.min(h - 1, (int) Math.ceil(Math.max(aY, Math.max(bY, cY))));
        float invArea = 1f / area;
        float z0 = sz[a], z1 = sz[b], z2 = sz[c];
        float u0 = U[a], u1 = U[b], u2 = U[c];
        float v0 = V[a], v1 = V[b], v2 = V[c];
        int plain = texture == null ? shade(color, shadeFactor) : 0;
        for (int y = y0; y <= y1; y++) {
            float fy = y + 0.5f;
            for (int x = x0; x <= x1; x++) {
                float fx = x + 0.5f;
                float wa = ((bX - fx) * (cY - fy) - (cX - fx) * (bY - fy)) * invArea;
                float wb = ((cX - fx) * (aY - fy) - (aX - fx) * (cY - fy)) * invArea;
                float wc = 1f - wa - wb;
                // Pixel centres are tested; the small tolerance keeps pixels on the shared
                // diagonal from being missed by both triangles.
                if (wa < -1.0e-4f || wb < -1.0e-4f || wc < -1.0e-4f) continue;
                float z = wa * z0 + wb * z1 + wc * z2;
                int index = y * w + x;
                // Linear interpolation of depth is exact because the projection is orthographic;
                // on a tie, the pixel already drawn is kept.
                if (z <= depth[index]) continue;
                int out;
                if (texture != null) {
                    float u = wa * u0 + wb * u1 + wc * u2;
                    float v = wa * v0 + wb * v1 + wc * v2;
                    // Clamping keeps u or v of exactly 1 inside the texture.
                    int tx = Math.min(textureSize - 1, Math.max(0, (int) (u * textureSize)));
                    int ty = Math.min(textureSize - 1, Math.max(0, (int) (v * textureSize)));
                    int texel = texture[ty * textureSize + tx];
                    // Texels below half alpha are cut out and leave depth untouched, so whatever
                    // lies behind still shows through.
                    if ((texel >>> 24) < 128) continue;
                    out = shade(texel, shadeFactor);
                } else {
                    out = plain;
                }
                depth[index] = z;
                px[index] = out;
            }
        }
    }

    /** Multiply the RGB channels by a brightness factor (directional lighting). */
    static int shade(int color, float factor) {
        // Each channel is scaled and capped at 255, and alpha is forced opaque; e.g. red 192 at
        // 0.86 gives 165.
        int r = Math.min(255, (int) (((color >> 16) & 255) * factor));
        int g = Math.min(255, (int) (((color >> 8) & 255) * factor));
        int b = Math.min(255, (int) ((color & 255) * factor));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Draws a unit cube centred on the origin. textures holds top, bottom, side and an optional
     * front, with sizes at matching indices; a null texture falls back to the flat color passed
     * with that face.
     */
    void cube(int[][] textures, int[] sizes) {
        float h = 0.5f;
        int[] side = textures[2];
        int[] front = textures.length > 3 && textures[3] != null ? textures[3] : side;
        int sideSize = sizes[2], frontSize = textures.length > 3 && textures[3] != null ? sizes[3] : sideSize;
        // Top / bottom first (flat-lit), then the sides shaded by which way they face the light.
        quad(new float[] {-h, +h, -h, +h, +h, -h, +h, +h, +h, -h, +h, +h}, 0, 1, 0, textures[0], sizes[0], 0xFFD8432E, 1f);
        quad(new float[] {-h, -h, +h, +h, -h, +h, +h, -h, -h, -h, -h, -h}, 0, -1, 0, textures[1], sizes[1], 0xFF7A1E14, 0.5f);
        quad(new float[] {-h, +h, +h, +h, +h, +h, +h, -h, +h, -h, -h, +h}, 0, 0, 1, front, frontSize, 0xFFC03A28, 0.86f);
        quad(new float[] {+h, +h, -h, -h, +h, -h, -h, -h, -h, +h, -h, -h}, 0, 0, -1, side, sideSize, 0xFFC03A28, 0.86f);
        quad(new float[] {+h, +h, +h, +h, +h, -h, +h, -h, -h, +h, -h, +h}, 1, 0, 0, side, sideSize, 0xFFB03424, 0.68f);
        quad(new float[] {-h, +h, -h, -h, +h, +h, -h, -h, +h, -h, -h, -h}, -1, 0, 0, side, sideSize, 0xFFB03424, 0.68f);
    }

    // ---------------------------------------------------------------- terrain map

    static final int N = 34;
    /**
     * World blocks per grid cell.
     */
    float cellBlocks = 1f;
    private int[] solid;      // solid-ground height per cell (Integer.MIN_VALUE = void)
    private int[] fluid;      // fluid top per cell (Integer.MIN_VALUE = no fluid)
    private int[] topColor;
    private int base;
    private GuideData.Crater built;

    /** Derive the cross-section once per crater. */
    void terrain(GuideData.Crater crater) {
        // Rebuilt only when a different crater object arrives; solid is null before the first
        // build.
        if (crater == built && solid != null) return;
        built = crater;
        solid = new int[N * N];
        fluid = new int[N * N];
        topColor = new int[N * N];
        // A world-scale crater clears the whole grid — no depth to profile.
        cellBlocks = crater.world ? 1f : Math.max(1f, crater.radius / ((N / 2f) * 0.72f));
        float radius = crater.world ? N : crater.radius / cellBlocks;
        int max = 0;
        for (int x = 0; x < N; x++) {
            for (int z = 0; z < N; z++) {
                // Offsets of the cell centre from the grid centre; e.g. x = 17 gives dx = 0.5.
                float dx = x - N / 2f + 0.5f, dz = z - N / 2f + 0.5f;
                int index = x * N + z;
                int ground = noise(x, z);
                // The cube shape uses the larger axis distance, which gives a square footprint.
                float dist = crater.shape == Shape.CUBE ? Math.max(Math.abs(dx), Math.abs(dz)) : (float) Math.sqrt(dx * dx + dz * dz);
                float depth = crater.world ? N : profile(crater.shape, dist, radius);
                solid[index] = ground;
                fluid[index] = Integer.MIN_VALUE;
                topColor[index] = Palette.GRASS;
                if (depth <= 0f) continue; // rim / outside
                // Any cell inside the footprint changes by at least one block.
                int blocks = Math.max(1, Math.round(depth));
                if (crater.voidHole || crater.world) solid[index] = Integer.MIN_VALUE;
                else if (crater.raise) {
                    solid[index] = ground + blocks;
                    topColor[index] = crater.top != 0 ? crater.top : Palette.STONE;
                } else if (crater.carve) {
                    solid[index] = ground - blocks;
                    max = Math.max(max, blocks);
                    topColor[index] = crater.top != 0 ? crater.top : blocks > 2 ? Palette.STONE : Palette.DIRT;
                    // Carved cells get fluid at a fixed level of -1, independent of the ground.
                    if (crater.fluid != 0) fluid[index] = -1;
                } else {
                    topColor[index] = crater.top != 0 ? crater.top : Palette.GRASS;
                    // When the ground is neither raised nor carved, only the color changes, with
                    // fluid one block above the ground.
                    if (crater.fluid != 0) fluid[index] = ground + 1;
                }
            }
        }
        // base sits at least 5 below zero, or 3 below the deepest carve; e.g. max 8 gives -11.
        base = -Math.max(5, max + 3);
    }

    private static int noise(int x, int z) {
        // Deterministic rolling ground: the sum is at most 2.1 in size, and 0.6 of that is 1.26,
        // so heights round to -1, 0 or 1.
        return (int) Math.round((Math.sin(x * 0.37) * 0.8 + Math.cos(z * 0.29 + 1.3) * 0.8
                + Math.sin((x + z) * 0.21) * 0.5) * 0.6);
    }

    /** The depth profile of each crater shape at a distance from the center. */
    private static float profile(Shape shape, float d, float radius) {
        // Depths are in cells. bowl is the height of a sphere of that radius; e.g. radius 10 at
        // distance 6 gives 8, which CRATER halves to 4.
        if (d >= radius) return 0f;
        float bowl = (float) Math.sqrt(radius * radius - d * d);
        return switch (shape) {
            case DOME -> bowl * 0.35f;
            case CRATER -> bowl * 0.50f;
            case PANCAKE -> Math.max(1f, radius * 0.15f);
            case RING -> d > radius * 0.65f ? Math.max(1f, radius * 0.25f) : 0f;
            case SHAFT -> d < radius * 0.35f ? radius * 1.4f : 0f;
            case CONE -> radius - d;
            case CUBE -> radius;
            default -> bowl;
        };
    }

    private int top(int x, int z) {
        // Cells outside the grid count as void, so border columns get walls down to base.
        if (x < 0 || z < 0 || x >= N || z >= N) return Integer.MIN_VALUE;
        return solid[x * N + z];
    }

    /** The uppermost surface of a cell, water included. */
    private int surface(int x, int z) {
        if (x < 0 || z < 0 || x >= N || z >= N) return Integer.MIN_VALUE;
        int index = x * N + z;
        // Integer.MIN_VALUE in either array loses to the other value.
        return Math.max(solid[index], fluid[index]);
    }

    /** Top faces plus side walls wherever a column drops. */
    void drawTerrain() {
        // Each cell is one unit wide, with the grid centred on the origin.
        float half = N / 2f;
        for (int x = 0; x < N; x++) {
            for (int z = 0; z < N; z++) {
                int index = x * N + z;
                float x0 = x - half, x1 = x0 + 1, z0 = z - half, z1 = z0 + 1;
                if (solid[index] != Integer.MIN_VALUE) {
                    column(x, z, x0, x1, z0, z1, base, solid[index], topColor[index], false);
                } else {
                    // Void cells show a dark floor just below base, so it stays behind walls that
                    // end at base.
                    float bottom = base - 0.01f;
                    quad(new float[] {x0, bottom, z0, x1, bottom, z0, x1, bottom, z1, x0, bottom, z1}, 0, 1, 0, null, 0, 0xFF101014, 1f);
                }
                // Water is drawn only above the ground, from the ground top up to the fluid level.
                if (fluid[index] != Integer.MIN_VALUE && fluid[index] > solid[index]) {
                    column(x, z, x0, x1, z0, z1, solid[index], fluid[index], built.fluid, true);
                }
            }
        }
    }

    private void column(int x, int z, float x0, float x1, float z0, float z1, int floor, int ceiling, int color, boolean water) {
        // Each edge array holds the two (x, y, z) endpoints of a face's bottom edge, with y left
        // at 0 for wall to fill in. Faces along z are shaded 0.84 and faces along x 0.66.
        quad(new float[] {x0, ceiling, z0, x1, ceiling, z0, x1, ceiling, z1, x0, ceiling, z1}, 0, 1, 0, null, 0, color, 1f);
        side(x, z + 1, floor, ceiling, color, water, new float[] {x0, 0, z1, x1, 0, z1}, 0, 1, 0.84f);
        side(x, z - 1, floor, ceiling, color, water, new float[] {x1, 0, z0, x0, 0, z0}, 0, -1, 0.84f);
        side(x + 1, z, floor, ceiling, color, water, new float[] {x1, 0, z1, x1, 0, z0}, 1, 0, 0.66f);
        side(x - 1, z, floor, ceiling, color, water, new float[] {x0, 0, z0, x0, 0, z1}, -1, 0, 0.66f);
    }

    private void side(int x, int z, int floor, int ceiling, int color, boolean water, float[] edge, float nx, float nz, float shade) {
        // Water compares against the neighbour's surface including its water, so adjoining water
        // columns draw no walls between them; ground compares against solid ground only.
        int below = water ? surface(x, z) : top(x, z);
        // A wall drops to the neighbour's top, or to base where the neighbour is void or outside,
        // but never below this column's floor.
        int target = Math.max(floor, below == Integer.MIN_VALUE ? base : below);
        if (target >= ceiling) return;
        if (water) {
            wall(edge, target, ceiling, nx, nz, color, shade);
            return;
        }
        // Grass shows dirt on its sides.
        int face = color == Palette.GRASS ? Palette.DIRT : color;
        // The ground wall is its real strata — dirt over stone over the core rock.
        int bottom = Math.max(target, ceiling - 1);
        wall(edge, bottom, ceiling, nx, nz, face, shade);
        if (bottom > target) {
            // Example with base -11, ceiling 0 and target -11: bottom is -1 and mid = max(-11,
            // min(-1, -5)) = -5, because Java division rounds -11 / 2 toward zero. That gives face
            // color from -1 to 0, stone from -5 to -1 and deep rock below.
            int mid = Math.max(target, Math.min(bottom, base / 2));
            wall(edge, mid, bottom, nx, nz, Palette.STONE, shade);
            if (mid > target) wall(edge, target, mid, nx, nz, Palette.DEEP, shade);
        }
    }

    private void wall(float[] edge, float yBottom, float yTop, float nx, float nz, int color, float shade) {
        // Runs along the top edge in edge order, then back along the bottom edge, so the corners
        // go round the face.
        quad(new float[] {edge[0], yTop, edge[2], edge[3], yTop, edge[5], edge[3], yBottom, edge[5], edge[0], yBottom, edge[2]}, nx, 0, nz, null, 0, color, shade);
    }

    /** Blit a square texture into the center as a screen-space sprite. */
    void sprite(int[] source, int sourceSize, int drawSize) {
        // Centres the sprite; a drawSize larger than the buffer gives negative offsets, which the
        // bounds check below handles.
        int left = (w - drawSize) / 2, top = (h - drawSize) / 2;
        for (int y = 0; y < drawSize; y++) {
            for (int x = 0; x < drawSize; x++) {
                // Nearest-neighbour scaling; e.g. with source size 16 and draw size 64, x = 37
                // reads column 37 * 16 / 64 = 9.
                int texel = source[(y * sourceSize / drawSize) * sourceSize + x * sourceSize / drawSize];
                if ((texel >>> 24) < 128) continue;
                int screenX = left + x, screenY = top + y;
                if (screenX < 0 || screenY < 0 || screenX >= w || screenY >= h) continue;
                // Ignores the depth buffer and overwrites whatever is beneath, with alpha forced
                // opaque.
                px[screenY * w + screenX] = texel | 0xFF000000;
            }
        }
    }
}
