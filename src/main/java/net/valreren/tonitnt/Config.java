/*
 * Holds the server-wide tunables as public static fields and fills them from a properties file in
 * the Fabric config directory. load reads the file, parses each key with the field's current value
 * as the fallback, clamps numbers into fixed ranges, then rewrites the file with the resulting
 * values. The static helpers only read the fields, so they return the built-in defaults until load
 * has run; TntLib.onInitialize calls it before any registration step.
 */
package net.valreren.tonitnt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Server config in config/tntexpansion.properties - written back with the current
 * values on every load. Mostly safety caps.
 */
public final class Config {
    /**
     * The initial values are the defaults: load keeps a field unchanged when its key is missing or
     * does not parse. load clamps this one to 8..512.
     */
    public static int MAX_BLAST_RADIUS = 192;
    /**
     * load clamps this to 8,000..4,000,000.
     */
    public static int BLOCKS_PER_TICK = 260_000;
    /**
     * load clamps this to 1..64.
     */
    public static int CHUNK_LOADS_PER_TICK = 6;
    /**
     * load clamps this to 1..256.
     */
    public static int MAX_ACTIVE_BLASTS = 24;
    public static boolean GRIEFING = true;
    /**
     * load clamps this to 0.05..4.0.
     */
    public static double RADIUS_SCALE = 1.0;
    /**
     * load clamps this to 0.1..10.0.
     */
    public static double FUSE_SCALE = 1.0;
    public static boolean OBEY_MOB_GRIEFING = false;
    public static boolean PROTECT_BLOCK_ENTITIES = false;
    /**
     * load clamps this to 0..512.
     */
    public static int SPAWN_PROTECTION_RADIUS = 0;
    /**
     * Comma-separated dimension ids; an empty string blocks none.
     */
    public static String BLOCKED_DIMENSIONS = "";
    /**
     * Comma-separated tnt ids, optionally namespaced or ending in *, read by isTntDisabled.
     */
    public static String DISABLED_TNTS = "";

    private Config() {
    }

    /**
     * Scales before capping, so the cap applies to the final radius: wanted 100 with RADIUS_SCALE
     * 2.5 rounds to 250 and returns 192 at the default cap; wanted 0, or a scale small enough to
     * round to 0, still returns 1.
     */
    public static int clampRadius(int wanted) {
        int scaled = (int) Math.round(wanted * RADIUS_SCALE);
        return Math.max(1, Math.min(scaled, MAX_BLAST_RADIUS));
    }

    public static int scaleFuse(int ticks) {
        // Clamps the scale again, which covers values assigned to the public field without going
        // through load. With scale 0.1, 80 ticks gives 8, while 4 ticks gives 0.4, which rounds to
        // 0 and is raised to the floor of 1.
        double scale = Math.max(0.1, Math.min(10.0, FUSE_SCALE));
        return Math.max(1, (int) Math.round(ticks * scale));
    }

    public static boolean griefingEnabled() {
        return GRIEFING;
    }

    public static boolean obeyMobGriefing() {
        return OBEY_MOB_GRIEFING;
    }

    public static boolean protectBlockEntities() {
        return PROTECT_BLOCK_ENTITIES;
    }

    public static int spawnProtectionRadius() {
        return SPAWN_PROTECTION_RADIUS;
    }

    /**
     * Each comma-separated entry is trimmed and compared whole, ignoring case. Unlike
     * isTntDisabled there is no namespace stripping and no wildcard, so "minecraft:the_nether"
     * only matches that exact id.
     */
    public static boolean isDimensionBlocked(String dimension) {
        if (BLOCKED_DIMENSIONS == null || BLOCKED_DIMENSIONS.isEmpty()) return false;
        for (String part : BLOCKED_DIMENSIONS.split(",")) {
            if (part.trim().equalsIgnoreCase(dimension)) return true;
        }
        return false;
    }

    /**
     * Entries in this mod's namespace lose their prefix, so "tntexpansion:nuke_tnt" matches id
     * "nuke_tnt"; entries in other namespaces are compared as written. A trailing * makes a
     * case-insensitive prefix match: "nuke*" matches "nuke_tnt", and a bare "*" has an empty
     * prefix and so matches every id.
     */
    public static boolean isTntDisabled(String id) {
        String raw = DISABLED_TNTS;
        if (raw == null || raw.isEmpty()) return false;
        for (String part : raw.split(",")) {
            String name = part.trim();
            if (name.startsWith(TntLib.MODID + ":")) name = name.substring(TntLib.MODID.length() + 1);
            if (name.equalsIgnoreCase(id)) return true;
            if (name.endsWith("*") && id.toLowerCase(Locale.ROOT)
                    .startsWith(name.substring(0, name.length() - 1).toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(TntLib.MODID + ".properties");
        Properties props = new Properties();
        // When the file is absent, props stays empty and every field below keeps its current
        // value. A read IOException is swallowed, and parsing goes on with whatever props holds.
        if (Files.exists(path)) {
            try (InputStream in = Files.newInputStream(path)) {
                props.load(in);
            } catch (IOException ignored) {
            }
        }
        // Out-of-range numbers are clamped, not rejected: maxBlastRadius=1000 becomes 512 and is
        // written back as 512.
        MAX_BLAST_RADIUS = clamp(getInt(props, "maxBlastRadius", MAX_BLAST_RADIUS), 8, 512);
        BLOCKS_PER_TICK = clamp(getInt(props, "blocksPerTick", BLOCKS_PER_TICK), 8_000, 4_000_000);
        CHUNK_LOADS_PER_TICK = clamp(getInt(props, "chunkLoadsPerTick", CHUNK_LOADS_PER_TICK), 1, 64);
        MAX_ACTIVE_BLASTS = clamp(getInt(props, "maxActiveBlasts", MAX_ACTIVE_BLASTS), 1, 256);
        // parseBoolean gives true only for "true" in any case, so a value such as "yes" or "1"
        // turns the flag off.
        GRIEFING = Boolean.parseBoolean(props.getProperty("griefing", Boolean.toString(GRIEFING)));
        RADIUS_SCALE = clamp(getDouble(props, "radiusScale", RADIUS_SCALE), 0.05, 4.0);
        FUSE_SCALE = clamp(getDouble(props, "fuseScale", FUSE_SCALE), 0.1, 10.0);
        OBEY_MOB_GRIEFING = Boolean.parseBoolean(props.getProperty("obeyMobGriefing", Boolean.toString(OBEY_MOB_GRIEFING)));
        PROTECT_BLOCK_ENTITIES = Boolean.parseBoolean(props.getProperty("protectBlockEntities", Boolean.toString(PROTECT_BLOCK_ENTITIES)));
        SPAWN_PROTECTION_RADIUS = clamp(getInt(props, "spawnProtectionRadius", SPAWN_PROTECTION_RADIUS), 0, 512);
        // String values are stored untrimmed; the two matchers trim each comma-separated entry
        // themselves.
        BLOCKED_DIMENSIONS = props.getProperty("blockedDimensions", BLOCKED_DIMENSIONS);
        DISABLED_TNTS = props.getProperty("disabledTnts", DISABLED_TNTS);

        // Write back so the file is self-documenting with current values.
        props.setProperty("maxBlastRadius", Integer.toString(MAX_BLAST_RADIUS));
        props.setProperty("blocksPerTick", Integer.toString(BLOCKS_PER_TICK));
        props.setProperty("chunkLoadsPerTick", Integer.toString(CHUNK_LOADS_PER_TICK));
        props.setProperty("maxActiveBlasts", Integer.toString(MAX_ACTIVE_BLASTS));
        props.setProperty("griefing", Boolean.toString(GRIEFING));
        props.setProperty("radiusScale", Double.toString(RADIUS_SCALE));
        props.setProperty("fuseScale", Double.toString(FUSE_SCALE));
        props.setProperty("obeyMobGriefing", Boolean.toString(OBEY_MOB_GRIEFING));
        props.setProperty("protectBlockEntities", Boolean.toString(PROTECT_BLOCK_ENTITIES));
        props.setProperty("spawnProtectionRadius", Integer.toString(SPAWN_PROTECTION_RADIUS));
        props.setProperty("blockedDimensions", BLOCKED_DIMENSIONS);
        props.setProperty("disabledTnts", DISABLED_TNTS);
        // Rewrites the whole file. Keys in the file that this class does not know are still in
        // props, so they are kept. Properties.store prefixes each header line with #. A write
        // failure is ignored, and the loaded values stay in effect.
        try (OutputStream out = Files.newOutputStream(path)) {
            props.store(out, "TNT Expansion config\n"
                    + "obeyMobGriefing - also obey /gamerule mobGriefing (vanilla TNT does not)\n"
                    + "protectBlockEntities - leave chests, spawners and other mods' machines standing\n"
                    + "spawnProtectionRadius - blocks around the overworld spawn no blast may touch, 0 is off\n"
                    + "blockedDimensions - comma separated dimension ids no TNT may break blocks in\n"
                    + "disabledTnts - comma separated TNT ids (nuke_tnt) that only go off as a harmless pop (nuke* = every id starting with nuke, * = all)");
        } catch (IOException ignored) {
        }
    }

    /**
     * A missing key parses the default's own string back, so only a present but non-integer value
     * such as "abc" or "1.5" reaches the catch and returns dflt.
     */
    private static int getInt(Properties p, String key, int dflt) {
        try {
            return Integer.parseInt(p.getProperty(key, Integer.toString(dflt)));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /**
     * Same fallback as getInt: "1" and "2.5" both parse, and any non-numeric text returns dflt.
     */
    private static double getDouble(Properties p, String key, double dflt) {
        try {
            return Double.parseDouble(p.getProperty(key, Double.toString(dflt)));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /**
     * Assumes lo <= hi; every call in load passes a fixed range.
     */
    private static int clamp(int value, int lo, int hi) {
        return Math.max(lo, Math.min(value, hi));
    }

    private static double clamp(double value, double lo, double hi) {
        return Math.max(lo, Math.min(value, hi));
    }
}
