// Stand-in for Minecraft's Language (stubs/): only what this mod calls.
package net.minecraft.locale;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * en_us translations: every assets/NAMESPACE/lang/en_us.json found on the classpath
 * (directories and jars), loaded once on first use.
 */
public final class Language {
    private static volatile Language instance;
    private final Map<String, String> table = new HashMap<>();

    private Language() {}

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    Language fresh = new Language();
                    fresh.load();
                    instance = fresh;
                }
                l = instance;
            }
        }
        return l;
    }

    /** Drops the table so the next lookup reads the files again. */
    public static void reload() { instance = null; }

    public String getOrNull(String key) { return key == null ? null : table.get(key); }

    public String getOrDefault(String key) { String v = getOrNull(key); return v == null ? key : v; }

    public String getOrDefault(String key, String fallback) { String v = getOrNull(key); return v == null ? fallback : v; }

    public boolean has(String key) { return table.containsKey(key); }

    private void load() {
        ClassLoader cl = Language.class.getClassLoader();
        try {
            // Every namespace under assets is read here; Minecraft's default language reads only
            // the minecraft namespace's en_us.json.
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] spaces = new File(url.toURI()).listFiles();
                    if (spaces == null) continue;
                    for (File ns : spaces) {
                        File f = new File(ns, "lang/en_us.json");
                        if (f.isFile()) try (InputStream in = new java.io.FileInputStream(f)) { read(in); }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    URLConnection con = url.openConnection();
                    if (!(con instanceof JarURLConnection)) continue;
                    JarFile jar = ((JarURLConnection) con).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry e = entries.nextElement();
                        String n = e.getName();
                        if (n.startsWith("assets/") && n.endsWith("/lang/en_us.json") && n.split("/").length == 4) {
                            try (InputStream in = jar.getInputStream(e)) { read(in); }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[Language] could not read lang files: " + e);
        }
    }

    private void read(InputStream in) {
        JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        if (!root.isJsonObject()) return;
        JsonObject o = root.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            // Values are stored exactly as written; Minecraft's loader also rewrites %d and %f
            // style format codes to %s while reading.
            if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
