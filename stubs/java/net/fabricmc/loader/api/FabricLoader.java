// Stand-in for Fabric's FabricLoader (stubs/): only what this mod calls.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * The loader: mods are the fabric.mod.json files on the classpath. Directories: game dir is
 * the working directory (or -Dfabric.gameDir), config dir is -Dfabric.configDir or ./run/config
 * (created). Environment: -Dfabric.env=server|client, default CLIENT (single process).
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, Mod> mods = new LinkedHashMap<>();
    private EnvType envType;
    private Object gameInstance;

    private FabricLoader() {
        String env = System.getProperty("fabric.env");
        envType = env != null && env.equalsIgnoreCase("server") ? EnvType.SERVER : EnvType.CLIENT;
        scan();
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    public EnvType getEnvironmentType() { return envType; }

    /** Minecraft on a client, MinecraftServer on a dedicated server (null before the launcher sets it). */
    public Object getGameInstance() { return gameInstance; }

    public void setGameInstance(Object game) { this.gameInstance = game; }

    public Path getConfigDir() {
        String dir = System.getProperty("fabric.configDir");
        Path p = dir != null ? Paths.get(dir).toAbsolutePath().normalize() : Paths.get("run", "config").toAbsolutePath().normalize();
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not create config dir " + p, e);
        }
        return p;
    }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    public Collection<ModContainer> getAllMods() { return Collections.unmodifiableCollection(new ArrayList<ModContainer>(mods.values())); }

    /**
     * Creates the entrypoint objects of that key ("main", "client", "server") of every mod,
     * in mod order, each class through its no-argument constructor.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Mod mod : mods.values()) {
            for (String cls : mod.entrypoints.getOrDefault(key, List.of())) {
                try {
                    // Only a plain class name works here; Fabric's default adapter also takes
                    // Class::field or Class::method, and reports failures as EntrypointException,
                    // not RuntimeException.
                    Class<?> c = Class.forName(cls, true, FabricLoader.class.getClassLoader());
                    out.add(type.cast(c.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new RuntimeException("Could not create entrypoint " + cls + " of mod " + mod.id, e);
                }
            }
        }
        return out;
    }

    private void scan() {
        try {
            Enumeration<URL> urls = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (InputStream in = url.openStream()) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    Mod mod = new Mod(o);
                    // A repeated mod id is silently dropped, keeping the first found on the class
                    // path; Fabric's loader refuses to launch with duplicate ids.
                    if (!mods.containsKey(mod.id)) mods.put(mod.id, mod);
                } catch (RuntimeException e) {
                    // A malformed fabric.mod.json is only logged and skipped, whereas Fabric's
                    // loader fails the launch.
                    System.err.println("[FabricLoader] bad fabric.mod.json at " + url + ": " + e);
                }
            }
        } catch (IOException e) {
            System.err.println("[FabricLoader] could not list fabric.mod.json files: " + e);
        }
    }

    private static final class Mod implements ModContainer, ModMetadata {
        final String id;
        final Version version;
        final String name;
        final String description;
        final Map<String, List<String>> entrypoints = new LinkedHashMap<>();

        Mod(JsonObject o) {
            id = o.get("id").getAsString();
            // A missing version defaults to "0", compared as plain text; Fabric requires the
            // field.
            version = Version.parse(o.has("version") ? o.get("version").getAsString() : "0");
            name = o.has("name") ? o.get("name").getAsString() : id;
            description = o.has("description") ? o.get("description").getAsString() : "";
            if (o.has("entrypoints")) {
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("entrypoints").entrySet()) {
                    List<String> list = new ArrayList<>();
                    for (JsonElement v : e.getValue().getAsJsonArray()) {
                        // Any "adapter" key of the object form is ignored.
                        list.add(v.isJsonObject() ? v.getAsJsonObject().get("value").getAsString() : v.getAsString());
                    }
                    entrypoints.put(e.getKey(), list);
                }
            }
        }

        @Override public ModMetadata getMetadata() { return this; }
        @Override public String getId() { return id; }
        @Override public Version getVersion() { return version; }
        @Override public String getName() { return name; }
        @Override public String getDescription() { return description; }
        @Override public String toString() { return id + " " + version.getFriendlyString(); }
    }
}
