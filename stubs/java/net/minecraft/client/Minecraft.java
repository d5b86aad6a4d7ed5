// Stand-in for Minecraft's Minecraft (stubs/): only what this mod calls.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;

/**
 * The client: one instance per process, made by the launcher with {@code new Minecraft()}.
 * It shares the integrated server's level. Tasks given to {@link #execute(Runnable)} run when the
 * launcher's client thread calls {@link #runTasks()}. Screens are driven with
 * {@link #frame()}, {@link #click}, {@link #drag}, {@link #scroll}, {@link #key} and {@link #type}.
 */
public class Minecraft {
    private static volatile Minecraft instance;

    public volatile LocalPlayer player;
    public volatile Level level;
    public volatile Screen screen;
    public volatile MultiPlayerGameMode gameMode;
    public final Font font = new Font();

    private volatile MinecraftServer singleplayerServer;
    private volatile ClientPacketListener connection;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Window window = new Window(1280, 720, 2);
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private volatile Thread clientThread;
    private volatile boolean shiftDown;
    private int mouseX, mouseY;
    private GuiGraphicsExtractor lastFrame;

    public Minecraft() {
        instance = this;
        this.gameMode = new MultiPlayerGameMode(this);
    }

    /** The client, or null when none was made (a dedicated server). */
    public static Minecraft getInstance() { return instance; }

    // ---- tasks ------------------------------------------------------------------------------

    /** Runs the task on the client thread: at once when already on it, else at the next {@link #runTasks()}. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) task.run();
        else tasks.add(task);
    }

    /** Queues the task even when called on the client thread. */
    public void schedule(Runnable task) { tasks.add(task); }

    /**
     * Handles what the server sent (open or closed container menus) and runs every queued task;
     * the caller becomes the client thread. Returns how many tasks ran.
     */
    public int runTasks() {
        clientThread = Thread.currentThread();
        syncMenu();
        int n = 0;
        Runnable r;
        while ((r = tasks.poll()) != null) {
            try {
                r.run();
            } catch (RuntimeException e) {
                System.err.println("[Minecraft] Error executing task on Client: " + e);
                e.printStackTrace();
            }
            n++;
        }
        return n;
    }

    /** One client tick: runs the queued tasks, then ticks the open screen. */
    public void tick() {
        runTasks();
        if (screen != null) screen.tick();
    }

    private AbstractContainerMenu lastOpenedMenu;

    /**
     * The stand-in's "open/close container" packets: when the linked server player has a menu open
     * that no screen shows yet, the screen registered for its type is opened over it; when the
     * shown menu was closed on the server, the screen closes.
     */
    private void syncMenu() {
        LocalPlayer p = player;
        if (p == null) return;
        Player sp = p.serverPlayer();
        if (sp == p) return;
        AbstractContainerMenu open = sp.containerMenu;
        Screen s = screen;
        AbstractContainerMenu shown = s instanceof MenuAccess ? ((MenuAccess<?>) s).getMenu() : null;
        if (open != null && open != sp.inventoryMenu && open != shown) {
            if (open == lastOpenedMenu) return;
            lastOpenedMenu = open;
            MenuType<?> type;
            try {
                type = open.getType();
            } catch (UnsupportedOperationException noType) {
                return;
            }
            p.openMenuScreen(open, Component.literal(String.valueOf(BuiltInRegistries.MENU.getKey(type))));
        } else if (shown != null && shown != open) {
            setScreen(null);
        }
    }

    public boolean isSameThread() { return clientThread == null || Thread.currentThread() == clientThread; }

    // ---- game state ---------------------------------------------------------------------------

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    public void setSingleplayerServer(MinecraftServer server) { this.singleplayerServer = server; }

    public ClientPacketListener getConnection() { return connection; }
    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public TextureManager getTextureManager() { return textureManager; }

    public boolean hasShiftDown() { return shiftDown; }
    public void setShiftDown(boolean down) { this.shiftDown = down; }

    // ---- screens ---------------------------------------------------------------------------

    /** Closes the current screen (calling its removed()) and opens the given one (null: none). */
    public void setScreen(Screen next) {
        Screen old = this.screen;
        if (old == next) return;
        if (old != null) old.removed();
        this.screen = next;
        if (next != null) {
            next.added();
            next.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void setScreenAndShow(Screen next) { setScreen(next); }

    /** Resizes the window and re-lays out the open screen. */
    public void resize(int width, int height, int guiScale) {
        window.setSize(width, height, guiScale);
        if (screen != null) screen.resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    // ---- launcher driving ------------------------------------------------------------------

    /** Draws one frame of the open screen at the current mouse position and returns the record. */
    public GuiGraphicsExtractor frame() { return frame(0F); }

    public GuiGraphicsExtractor frame(float partialTick) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        Screen s = screen;
        if (s != null) s.extractRenderStateWithTooltipAndSubtitles(g, mouseX, mouseY, partialTick);
        lastFrame = g;
        return g;
    }

    /** The record of the last {@link #frame()}, or null. */
    public GuiGraphicsExtractor lastFrame() { return lastFrame; }

    private int mods() { return shiftDown ? KeyEvent.MOD_SHIFT : 0; }

    public void mouseMove(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseMoved(x, y);
    }

    /** Press and release of a mouse button at (x, y). Returns what mouseClicked returned. */
    public boolean click(int x, int y, int button) {
        mouseMove(x, y);
        Screen s = screen;
        if (s == null) return false;
        MouseButtonEvent e = new MouseButtonEvent(x, y, new MouseButtonInfo(button, mods()));
        boolean handled = s.mouseClicked(e, false);
        if (screen == s) s.mouseReleased(e);
        return handled;
    }

    /** Press at (x0, y0), move in steps to (x1, y1) with mouseDragged, release there. */
    public void drag(int x0, int y0, int x1, int y1, int button, int steps) {
        mouseMove(x0, y0);
        Screen s = screen;
        if (s == null) return;
        int mods = mods();
        s.mouseClicked(new MouseButtonEvent(x0, y0, new MouseButtonInfo(button, mods)), false);
        double px = x0, py = y0;
        int n = Math.max(1, steps);
        for (int i = 1; i <= n && screen == s; i++) {
            double x = x0 + (x1 - x0) * (double) i / n, y = y0 + (y1 - y0) * (double) i / n;
            mouseX = (int) Math.round(x);
            mouseY = (int) Math.round(y);
            s.mouseMoved(x, y);
            s.mouseDragged(new MouseButtonEvent(x, y, new MouseButtonInfo(button, mods)), x - px, y - py);
            px = x;
            py = y;
        }
        if (screen == s) s.mouseReleased(new MouseButtonEvent(x1, y1, new MouseButtonInfo(button, mods)));
    }

    /** Mouse wheel at (x, y): positive is up / away from the user. */
    public boolean scroll(int x, int y, double amount) {
        mouseMove(x, y);
        return screen != null && screen.mouseScrolled(x, y, 0, amount);
    }

    /** Press and release of a key (GLFW key code). Returns what keyPressed returned. */
    public boolean key(int keyCode) {
        Screen s = screen;
        if (s == null) return false;
        KeyEvent e = new KeyEvent(keyCode, 0, mods());
        boolean handled = s.keyPressed(e);
        if (screen == s) s.keyReleased(e);
        return handled;
    }

    /** Types each character of the text into the open screen. */
    public void type(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (screen != null) screen.charTyped(new CharacterEvent(cp, mods()));
        }
    }

    public int mouseX() { return mouseX; }
    public int mouseY() { return mouseY; }
}
