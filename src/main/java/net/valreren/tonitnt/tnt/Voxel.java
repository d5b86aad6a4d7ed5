package net.valreren.tonitnt.tnt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Sistema de "voxels": un modelo es una lista de celdas {@code x,y,z,indice-color}.
 *
 * Cada celda se planta como una {@code FallingBlockEntity} sin gravedad y luego se le aplica a todas
 * la misma velocidad cada {@link #REFRESH} ticks, hasta agotar los ticks indicados; entonces se
 * eliminan. Las celdas usan el primer bloque registrado de la paleta de su color; si ninguno existe,
 * la celda se omite.
 */
public final class Voxel {

    /** Cada cuantos ticks se reenvia la velocidad. */
    static final int REFRESH = 4;

    /** Modelos ya construidos, por nombre. Un modelo no depende de nada de la detonacion: se construye una vez. */
    private static final Map<String, Model> MODELS = new HashMap<String, Model>();
    /** Maquinaria del lado del servidor ({@code Voxels}), resuelta por reflexion en tiempo de ejecucion. */
    private static volatile Method spawn, move, kill;
    /**
     * Accessors on BlastContext used by fly and at; they are resolved in init together with the
     * Voxels methods.
     */
    private static volatile Method level, x, y, z;
    /** Si algo fallo, deja de intentarlo: un aviso y seguir sin voxels. */
    private static volatile boolean off;

    /**
     * Each cell is {x, y, z, color index}. The color index must be below colors.length, otherwise
     * fly throws and voxels are switched off for good.
     */
    static final class Model {
        final List<int[]> cells = new ArrayList<int[]>();
        final String[] colors;
        Object[] blocks; // bloque por color, o null si ninguno de la paleta existe

        Model(final String... colors) { this.colors = colors; }

        void put(final int x, final int y, final int z, final int color) {
            this.cells.add(new int[] { x, y, z, color });
        }
    }

    private Voxel() {
    }

    /** Devuelve (y construye la primera vez) el modelo con ese nombre. */
    static synchronized Model model(final String name) {
        // Built models are cached and shared by every flight, so their cells must not change after
        // construction. An unknown name throws, and fly turns that into off = true.
        Model m = MODELS.get(name);
        if (m == null) {
            if (name.equals("c130")) m = c130();
            else if (name.equals("warhead")) m = warhead(2, 9, "minecraft:light_gray_concrete|minecraft:iron_block",
                    "minecraft:yellow_concrete|minecraft:gold_block");
            else if (name.equals("nuke_warhead")) m = warhead(3, 13, "minecraft:white_concrete|minecraft:quartz_block",
                    "minecraft:yellow_concrete|minecraft:gold_block");
            else if (name.equals("antimatter_warhead")) m = warhead(6, 26, "minecraft:black_concrete|minecraft:obsidian",
                    "minecraft:purple_concrete|minecraft:lapis_block");
            else if (name.equals("meteor")) m = meteor(11, 7L);
            else if (name.equals("meteor_small")) m = meteor(6, 3L);
            else if (name.equals("big_one")) m = bigOne();
            else throw new IllegalArgumentException("modelo desconocido: " + name);
            MODELS.put(name, m);
        }
        return m;
    }

    // ---- modelos ------------------------------------------------------------------

    /**
     * Un C-130: fuselaje redondeado, morro, cockpit, cono de cola, ala alta, cuatro motores con sus
     * helices, estabilizador vertical y plano de cola horizontal.
     */
    private static Model c130() {
        // 0 gris claro, 1 metal, 2 negro, 3 cristal
        final Model m = new Model("minecraft:light_gray_concrete|minecraft:iron_block",
                "minecraft:gray_concrete|minecraft:stone",
                "minecraft:black_concrete|minecraft:coal_block",
                "minecraft:light_blue_stained_glass|minecraft:glass");
        // fuselaje
        for (int x = -20; x <= 20; x++) {
            ring(m, x, 0, 2.5, 0);
        }
        // nariz
        for (int x = 21; x <= 24; x++) {
            // The radius shrinks by 0.5 per step, from 2.0 at x=21 to 0.5 at x=24. At 0.5, only
            // the centre cell (d=0) passes the ring test, so the nose closes.
            ring(m, x, 0, 2.5 - (x - 20) * 0.5, 0);
        }
        // cockpit de cristal en el morro
        for (int z = -1; z <= 1; z++) {
            m.put(22, 1, z, 3);
        }
        // cono trasero que encoge y sube hacia el estabilizador
        for (int x = -26; x <= -21; x++) {
            // Integer division lifts the cone from y=0 at x=-21 to y=2 at x=-26. The radius goes
            // from 2.15 down to 0.4, which leaves only the centre cell at the tip.
            ring(m, x, (-21 - x) / 2, 2.5 - (-20 - x) * 0.35, 0);
        }
        // ala, una capa por encima del techo del fuselaje
        for (int x = -3; x <= 3; x++) {
            for (int z = -24; z <= 24; z++) {
                if (Math.abs(z) <= 2) continue; // sobre el fuselaje no hay ala
                final int thick = x == 3 ? 1 : 0; // borde de ataque en metal
                m.put(x, 3, z, thick);
            }
        }
        // motores con sus helices, a ambos lados del fuselaje
        for (final int zEngine : new int[] { -15, -8, 8, 15 }) {
            for (int x = 1; x <= 7; x++) {
                m.put(x, 2, zEngine, 1);
            }
            for (int dy = -2; dy <= 2; dy++) {
                // Both arms pass through (8, 2, zEngine), so the hub cell is added twice.
                m.put(8, 2 + dy, zEngine, 2);
                m.put(8, 2, zEngine + dy, 2);
            }
        }
        // estabilizador vertical
        for (int x = -26; x <= -21; x++) {
            // The fin grows two blocks per column and is capped at 12. At x=-26 it reaches y=5, at
            // x=-23 it reaches y=11, and from x=-22 on it stops at 12.
            for (int y = 3; y <= 3 + (x + 27) * 2 && y <= 12; y++) {
                m.put(x, y, 0, 1);
            }
        }
        // plano de cola horizontal
        for (int x = -26; x <= -22; x++) {
            for (int z = -10; z <= 10; z++) {
                // z=0 is where the vertical stabilizer stands at y=3, so skipping it avoids a
                // second cell at the same spot.
                if (z == 0) continue;
                m.put(x, 3, z, 0);
            }
        }
        return m;
    }

    /** Un anillo perpendicular al eje x, de grosor aproximado 1. */
    private static void ring(final Model m, final int x, final int y, final double radius, final int color) {
        final int r = (int) Math.ceil(radius);
        for (int dy = -r; dy <= r; dy++) {
            for (int dz = -r; dz <= r; dz++) {
                final double d = Math.sqrt(dy * dy + dz * dz);
                // Keeps a shell about 1.2 thick. For radius 2.5, cells with 1.3 < d <= 2.5 are
                // kept.
                if (d <= radius && d > radius - 1.2) {
                    m.put(x, y + dy, dz, color);
                }
            }
        }
    }

    /**
     * Un cuerpo cilindrico con una punta conica por debajo y cuatro aletas en cruz en el extremo
     * opuesto. Mismo modelo para los tres tiers; cambia el radio, el alto y los bloques.
     */
    private static Model warhead(final int radius, final int height, final String cuerpo, final String punta) {
        final Model m = new Model(cuerpo, punta, "minecraft:black_concrete|minecraft:coal_block");
        for (int y = 0; y < height; y++) {
            // This is the two middle layers. For height 9 those are y=4 and y=5; for 13 they are
            // y=6 and y=7; for 26 they are y=13 and y=14.
            final int color = y == height / 2 || y == height / 2 + 1 ? 1 : 0; // franja de color en el centro
            disc(m, y, radius, color, y == 0 || y == height - 1); // primera y ultima capa tapadas
        }
        // punta conica
        for (int dy = 1; dy <= radius + 1; dy++) {
            // With radius 2 the cone radii are 1.33, 0.67 and 0. The last value leaves only the
            // centre cell, which passes thanks to the 0.3 tolerance in disc.
            final double r = radius - dy * radius / (double) (radius + 1);
            disc(m, -dy, r, 0, true);
        }
        // aletas: cuatro planchas en cruz
        for (int f = 0; f < 4; f++) {
            // f=0 points to +x, f=1 to -x, f=2 to +z and f=3 to -z.
            final int sx = f == 0 ? 1 : f == 1 ? -1 : 0;
            final int sz = f == 2 ? 1 : f == 3 ? -1 : 0;
            // The fins start at radius+1, just outside the body, and reach 3 layers past the top
            // of the cylinder.
            for (int dy = height - 3; dy <= height + 2; dy++) {
                for (int t = radius + 1; t <= radius + 3; t++) {
                    m.put(sx * t, dy, sz * t, 2);
                }
            }
        }
        return m;
    }

    /** Un disco horizontal a la altura y, tapado o solo el borde (circulo de grosor aproximado 1). */
    private static void disc(final Model m, final int y, final double radius, final int color, final boolean filled) {
        final int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                final double d = Math.sqrt(x * x + z * z);
                if (d > radius + 0.3) continue;
                if (filled || d > radius - 1.2) {
                    m.put(x, y, z, color);
                }
            }
        }
    }

    /** Un meteoro: cascara de superficie irregular, la parte baja en el primer color y el resto al azar. */
    private static Model meteor(final int radius, final long seed) {
        final Model m = new Model("minecraft:magma_block|minecraft:netherrack",
                "minecraft:blackstone|minecraft:obsidian",
                "minecraft:obsidian",
                "minecraft:netherrack",
                "minecraft:coal_block");
        // The fixed seed makes every build identical. nextInt is only drawn for the upper cells,
        // so changing the loop order or the lower bound changes the colors.
        final Random r = new Random(seed);
        for (int x = -radius - 2; x <= radius + 2; x++) {
            for (int y = -radius - 2; y <= radius + 2; y++) {
                for (int z = -radius - 2; z <= radius + 2; z++) {
                    final double d = Math.sqrt(x * x + y * y + z * z);
                    // superficie con protuberancias, no una esfera perfecta
                    final double surf = radius + Math.sin(x * 0.9 + seed) * 0.8 + Math.cos(z * 0.7 + y * 0.5) * 0.8;
                    if (d > surf || d <= surf - 1.4) continue;
                    // Integer division: for radius 11 the first color covers y < -5, and for
                    // radius 6 it covers y < -3.
                    final int color = y < -radius / 2 ? 0 : r.nextInt(5);
                    m.put(x, y, z, color);
                }
            }
        }
        return m;
    }

    /** El "big one": caja hueca de 5x5x5 con franja central y tapa de otro color. */
    private static Model bigOne() {
        final Model m = new Model("minecraft:red_concrete|minecraft:redstone_block",
                "minecraft:white_concrete|minecraft:quartz_block",
                "minecraft:black_concrete|minecraft:coal_block",
                "minecraft:gray_concrete|minecraft:stone");
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 4; y++) {
                for (int z = -2; z <= 2; z++) {
                    final boolean shell = Math.abs(x) == 2 || Math.abs(z) == 2 || y == 0 || y == 4;
                    if (!shell) continue;
                    // On top, the centre is black and the rest gray. In the middle layer, the x=0
                    // and z=0 lines are black and the rest white. Every other layer is red.
                    final int color = y == 4 ? (x == 0 && z == 0 ? 2 : 3)
                            : y == 2 ? (x == 0 || z == 0 ? 2 : 1) : 0;
                    m.put(x, y, z, color);
                }
            }
        }
        return m;
    }

    /** Profundidad respecto al origen (dy mas bajo de todas las celdas, como mucho 0). */
    static int bottom(final String name) {
        // Starting from 0 means the result is never positive, even if every cell sits above the
        // origin.
        int min = 0;
        for (final int[] c : model(name).cells) {
            min = Math.min(min, c[1]);
        }
        return min;
    }

    // ---- spawn + loop de velocidad ------------------------------------------------

    /**
     * Planta el modelo en ({@code px}, {@code py}, {@code pz}) y lo mueve con la velocidad indicada
     * durante {@code ticks} ticks; despues lo elimina.
     */
    static void fly(final BlastContext ctx, final String name, final double px, final double py, final double pz,
                    final double vx, final double vy, final double vz, final int ticks) {
        // Once any failure sets off, every later flight does nothing.
        if (Voxel.off) return;
        try {
            init();
            final Model model = model(name);
            final Object level = Voxel.level.invoke(ctx);
            // un bloque por color, una vez por modelo
            if (model.blocks == null) {
                final Object[] resolved = new Object[model.colors.length];
                for (int i = 0; i < resolved.length; i++) {
                    resolved[i] = block(model.colors[i]);
                }
                model.blocks = resolved;
            }
            // el modelo se planta como mucho a la altura 300
            final double plant = Math.min(py, 300.0);
            final List<Object> parts = new ArrayList<Object>(model.cells.size());
            for (final int[] c : model.cells) {
                final Object block = model.blocks[c[3]];
                if (block == null) continue;
                // The origin is snapped to the block grid. Adding 0.5 centres each piece on x and
                // z, while y stays on the block boundary.
                final Object piece = spawn.invoke(null, level,
                        Math.floor(px) + c[0] + 0.5,
                        Math.floor(plant) + c[1],
                        Math.floor(pz) + c[2] + 0.5, block);
                // Pieces whose spot was occupied come back as null and are left out of the
                // movement loop.
                if (piece != null) parts.add(piece);
            }
            // The first step applies the velocity straight away. With ticks <= 0 the pieces are
            // removed right after being planted.
            step(ctx, parts, vx, vy, vz, ticks, 0);
        } catch (final Throwable t) {
            Voxel.off = true;
            Log.warn("Voxel " + name + ": " + cause(t));
        }
    }

    private static void step(final BlastContext ctx, final List<Object> parts,
                             final double vx, final double vy, final double vz, final int left, final int lag) {
        try {
            if (left <= 0) {
                for (final Object piece : parts) kill.invoke(null, piece);
                return;
            }
            for (final Object piece : parts) {
                move.invoke(null, piece, vx, vy, vz);
            }
        } catch (final Throwable t) {
            Voxel.off = true;
            Log.warn("Voxel: " + cause(t));
            return;
        }
        // With ticks=10, velocity is sent at ticks 0, 4 and 8, and the pieces are removed at tick
        // 10. The later steps are scheduled from inside a TaskScheduler drain, where a task runs
        // one drain later, so their delay is one tick shorter (lag 1).
        final int step = Math.min(REFRESH, left);
        Behaviors.delay(step - lag, new TntBehavior() {
            @Override
            public void detonate(final BlastContext context) {
                Voxel.step(ctx, parts, vx, vy, vz, left - step, 1);
            }
        }).detonate(ctx);
    }

    static double[] at(final BlastContext ctx) throws Exception {
        Voxel.init();
        return new double[] { ((Number) Voxel.x.invoke(ctx)).doubleValue(),
                ((Number) Voxel.y.invoke(ctx)).doubleValue(),
                ((Number) Voxel.z.invoke(ctx)).doubleValue() };
    }

    static Throwable cause(Throwable t) {
        // Reflection wraps exceptions thrown by the target in InvocationTargetException. This
        // unwraps them so the log shows the real cause.
        while (t instanceof InvocationTargetException && t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }

    /** Primer bloque registrado de una paleta "ns:a|ns:b|...". */
    private static Object block(final String palette) {
        // The bar is escaped because split takes a regex. The first id that resolves wins, so
        // order the palette by preference.
        for (final String id : palette.split("\\|")) {
            try {
                final Object block = Ids.find("BLOCK", id);
                if (block != null) return block;
            } catch (final Throwable ignored) {
                // uno de la paleta falta en esta version
            }
        }
        return null;
    }

    /** Resuelve la maquinaria del lado del servidor una unica vez. */
    private static synchronized void init() throws Exception {
        // spawn is assigned last, so a non-null spawn means every other field is set. If any
        // lookup throws, spawn stays null.
        if (spawn != null) return;
        // Voxels is only loaded here, so Voxel itself never links against the Minecraft classes.
        // Any failure surfaces in the caller's catch.
        final Class<?> voxels = Class.forName("net.valreren.tonitnt.tnt.Voxels", true, Voxel.class.getClassLoader());
        move = voxels.getMethod("move", Object.class, double.class, double.class, double.class);
        kill = voxels.getMethod("kill", Object.class);
        level = BlastContext.class.getMethod("level");
        x = BlastContext.class.getMethod("x");
        y = BlastContext.class.getMethod("y");
        z = BlastContext.class.getMethod("z");
        spawn = voxels.getMethod("spawn", Object.class, double.class, double.class, double.class, Object.class);
    }
}
