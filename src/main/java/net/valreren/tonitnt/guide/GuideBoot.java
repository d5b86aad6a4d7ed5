/*
 * Starts optional guide features once per process, reaching each by reflection so that absent
 * classes are simply skipped. `start` calls the recipe and icon `register` methods, then launches
 * a low-priority daemon thread running `loop`. `loop` repeatedly drives a client pump and a
 * throttled recipe pump and may run a one-off tab test, stopping when none of these remains.
 * Environment probes try Fabric, then NeoForge/Forge, then fall back to whether the client main
 * class exists. Every failure is swallowed.
 */
package net.valreren.tonitnt.guide;

import java.lang.reflect.Method;

public final class GuideBoot {
  private static final String CLIENT = "net.valreren.tonitnt.client.GuideClient";
  private static final String RECIPE = "net.valreren.tonitnt.world.GuideRecipe";
  private static final String ICON = "net.valreren.tonitnt.client.GuideIcon";
  /**
   * Read and written only inside the synchronized `start`, so repeated calls register and spawn
   * the thread once.
   */
  private static boolean started;

  private GuideBoot() {}

  public static synchronized void start() {
    if (started) return;
    started = true;
    try { Method m = find(RECIPE, "register"); if (m != null) m.invoke(null); } catch (Throwable ignored) {}
    // Icon registration is only attempted when the process is not a dedicated server.
    try { Method m = find(ICON, "register"); if (m != null && !dedicatedServer()) m.invoke(null); } catch (Throwable ignored) {}

    try {
      // The loop must not prevent normal process shutdown.
      Thread t = new Thread(new Runnable() { public void run() {
        try { loop(); } catch (Throwable ignored) {}
      }}, "TNT Expansion guide");
      t.setDaemon(true);
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
    } catch (Throwable ignored) {}
  }

  private static void loop() throws InterruptedException {
    boolean dedicated = dedicatedServer();
    Method clientPump = dedicated ? null : find(CLIENT, "pump");
    Method clientServer = dedicated ? null : find(CLIENT, "server");
    Method recipePump = find(RECIPE, "pump", Object.class);
    // An unset property becomes the string "null", which does not contain "tab", so the tab test
    // runs only when the property asks for it.
    boolean waitingForTabs = String.valueOf(System.getProperty("tntexpansion.guide")).contains("tab");
    if (clientPump == null && recipePump == null && !waitingForTabs) return;
    long nextRecipe = 0L, startedAt = System.currentTimeMillis();
    while (true) {
      if (waitingForTabs) {
        Object current = loaderServer();
        // On a client the loader's game instance is the client, so the integrated server is
        // taken instead, as the recipe pump does.
        if (clientServer != null) try { current = clientServer.invoke(null); } catch (Throwable error) { current = null; }
        // The test runs once: 5 seconds after a server first appears, or with null once 30 seconds
        // pass without one.
        if (current != null || System.currentTimeMillis() - startedAt > 30_000L) {
          waitingForTabs = false;
          if (current != null) Thread.sleep(5_000L);
          GuideTab.test(current);
        }
      }
      long sleep = 250L;
      if (clientPump != null) {
        // The pump's return value is the next sleep in milliseconds. Any failure, such as an
        // exception, a null or a non-`Number` result, disables both client methods for good.
        try { sleep = ((Number) clientPump.invoke(null)).longValue(); }
        catch (Throwable error) { clientPump = null; clientServer = null; }
      }
      long now = System.currentTimeMillis();
      // Throttled to at most once per 500 ms, whatever sleep the client pump asks for.
      if (recipePump != null && now >= nextRecipe) {
        nextRecipe = now + 500L;
        try {
          Object server = loaderServer();
          // If the pump does not report `TRUE` for the loader's server, it is retried with the
          // client's integrated server when that method exists.
          if (!Boolean.TRUE.equals(recipePump.invoke(null, server)) && clientServer != null) recipePump.invoke(null, clientServer.invoke(null));
        } catch (Throwable error) {
          // Only a linkage error, thrown directly or wrapped by `invoke`, disables the recipe
          // pump; other errors are retried on the next 500 ms slot.
          if (error instanceof LinkageError || error.getCause() instanceof LinkageError) recipePump = null;
        }
      }
      if (clientPump == null && recipePump == null && !waitingForTabs) return;
      // Clamped to between 1 and 1000 ms: a pump returning 0 sleeps 1 ms, and one returning 5000
      // sleeps 1000 ms.
      Thread.sleep(Math.max(1L, Math.min(1_000L, sleep)));
    }
  }

  /** Logs through log4j when present, otherwise to standard output. */
  public static void say(String message) {
    // The logger is looked up again on every call. A missing log4j, or any reflective failure,
    // falls back to standard output.
    try {
      Object log = Class.forName("org.apache.logging.log4j.LogManager")
          .getMethod("getLogger", String.class).invoke(null, "Sam's TNT Lib");
      Class.forName("org.apache.logging.log4j.Logger")
          .getMethod("info", String.class).invoke(log, message);
    } catch (Throwable error) {
      System.out.println(message);
    }
  }

  /**
   * `initialize=false` loads the class without running its static initializers. Returns null if
   * the class or a public method with these parameter types is missing.
   */
  private static Method find(String owner, String name, Class<?>... args) {
    try { return Class.forName(owner, false, GuideBoot.class.getClassLoader()).getMethod(name, args); }
    catch (Throwable error) { return null; }
  }

  private static boolean dedicatedServer() {
    // The first loader that resolves decides the answer: Fabric reports "SERVER", while the
    // Forge-family loaders report "DEDICATED_SERVER".
    try {
      Object loader = Class.forName("net.fabricmc.loader.api.FabricLoader").getMethod("getInstance").invoke(null);
      return "SERVER".equals(String.valueOf(loader.getClass().getMethod("getEnvironmentType").invoke(loader)));
    } catch (Throwable fabricAbsent) {}
    for (String owner : new String[] {"net.neoforged.fml.loading.FMLEnvironment", "net.minecraftforge.fml.loading.FMLEnvironment"}) {
      try {
        Class<?> env = Class.forName(owner);
        Object dist;
        // If there is no `dist` field, the `getDist()` method is used instead.
        try { dist = env.getField("dist").get(null); }
        catch (NoSuchFieldException modern) { dist = env.getMethod("getDist").invoke(null); }
        return "DEDICATED_SERVER".equals(String.valueOf(dist));
      } catch (Throwable ignored) {}
    }
    // Without a loader probe, the client class tells a client from a server.
    try { Class.forName("net.minecraft.client.Minecraft", false, GuideBoot.class.getClassLoader()); return false; }
    catch (Throwable notClient) { return true; }
  }

  private static Object loaderServer() {
    // The first hooks class that resolves returns its current server, even if that is null, so
    // Fabric is only consulted when no Forge-family class is found.
    for (String owner : new String[] {
        "net.neoforged.neoforge.server.ServerLifecycleHooks",
        "net.minecraftforge.server.ServerLifecycleHooks",
        "net.minecraftforge.fmllegacy.server.ServerLifecycleHooks",
        "net.minecraftforge.fml.server.ServerLifecycleHooks"}) {
      try { return Class.forName(owner).getMethod("getCurrentServer").invoke(null); }
      catch (Throwable ignored) {}
    }
    try { Object loader = Class.forName("net.fabricmc.loader.api.FabricLoader").getMethod("getInstance").invoke(null); return loader.getClass().getMethod("getGameInstance").invoke(loader); }
    catch (Throwable ignored) { return null; }
  }
}
