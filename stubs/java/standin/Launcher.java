// Stand-in launcher (stubs/): does the game's part of a Fabric start and runs a player's commands.
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Through the loader, which reads fabric.mod.json from the classpath, calls the mods' main then client entrypoints, starts
 * the integrated server with one player and the client, then runs commands (a file named as the
 * first argument, else standard input), one a line, printing what the game and the mods produce.
 * Ticks are game time: {@code tick 20} is one second of game.
 */
public final class Launcher {
    public static MinecraftServer server;
    public static ServerLevel level;
    public static ServerPlayer player;
    public static Minecraft client;
    private static boolean started;

    private final PrintStream out;
    private int recordSeen;
    private int chatSeen;
    private int clientChatSeen;
    private int urisSeen;

    public Launcher(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = new Launcher(System.out);
        start(System.out);
        InputStream in = args.length > 0 ? Files.newInputStream(Path.of(args[0])) : System.in;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) launcher.run(line);
        }
        launcher.run("stop");
        System.exit(0);
    }

    /** Starts the game once: bootstrap, entrypoints, server, player and client. */
    public static synchronized void start(PrintStream out) throws Exception {
        if (started) return;
        started = true;
        Bootstrap.bootStrap();
        FabricLoader loader = FabricLoader.getInstance();
        for (ModContainer mod : loader.getAllMods()) out.println("[launcher] mod " + mod);
        // -Dfabric.env=server starts a dedicated server: no client, its entrypoints or its mixins.
        boolean dedicated = loader.getEnvironmentType() == EnvType.SERVER;
        if (!dedicated) {
            client = new Minecraft();
            applyMixins(out);
        }
        for (ModInitializer mod : loader.getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        if (!dedicated) {
            for (ClientModInitializer mod : loader.getEntrypoints("client", ClientModInitializer.class)) mod.onInitializeClient();
        }
        server = new MinecraftServer();
        loader.setGameInstance(dedicated ? server : client);
        level = server.overworld();
        player = new ServerPlayer(level);
        // The player is put at this fixed point in the overworld, not at the world's spawn point
        // as the game would place a new player.
        player.snapTo(0.5, 65, 0.5, 0f, 0f);
        level.addFreshEntity(player);
        server.getPlayerList().addPlayer(player);
        if (dedicated) {
            out.println("[launcher] dedicated server ready, player at 0.5 65 0.5 in " + level.dimension().identifier());
            return;
        }
        client.setSingleplayerServer(server);
        client.level = level;
        client.player = new LocalPlayer(client, level, player);
        String remote = System.getProperty("standin.remote");
        if (remote != null) {
            // a client of a multiplayer server: no integrated server, and the tags are the ones that server sent
            client.setSingleplayerServer(null);
            client.setConnection(new net.minecraft.client.multiplayer.ClientPacketListener("remote"));
            net.minecraft.tags.TagKey.readFrom(new java.net.URLClassLoader(new java.net.URL[] {Path.of(remote).toUri().toURL()}, null));
            out.println("[launcher] client of a multiplayer server whose data is " + remote);
        }
        out.println("[launcher] world ready, player at 0.5 65 0.5 in " + level.dimension().identifier());
    }

    /** The loader's mixin step: each mod's mixin configs (fabric.mod.json "mixins"), their classes applied to the stand-in's targets. */
    private static void applyMixins(PrintStream out) throws Exception {
        ClassLoader cl = Launcher.class.getClassLoader();
        for (java.net.URL url : java.util.Collections.list(cl.getResources("fabric.mod.json"))) {
            com.google.gson.JsonObject mod = json(url.openStream());
            if (!mod.has("mixins")) continue;
            for (com.google.gson.JsonElement e : mod.getAsJsonArray("mixins")) {
                // An object entry's environment field is never read here, so every listed config
                // is applied on either side, unlike Fabric, which skips a config whose environment
                // names the other side.
                String name = e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString();
                com.google.gson.JsonObject config = json(cl.getResourceAsStream(name));
                // Only the mixins and client arrays are read, not server. Each listed class is
                // only loaded and passed to applyMixin, whose injector count is printed. Fabric
                // instead lets the Mixin library rewrite the target classes as they load.
                for (String list : new String[] {"mixins", "client"}) {
                    if (!config.has(list)) continue;
                    for (com.google.gson.JsonElement m : config.getAsJsonArray(list)) {
                        Class<?> c = Class.forName(config.get("package").getAsString() + "." + m.getAsString());
                        out.println("[launcher] mixin " + c.getName() + ": " + net.minecraft.client.multiplayer.MultiPlayerGameMode.applyMixin(c) + " injectors");
                    }
                }
            }
        }
    }

    private static com.google.gson.JsonObject json(InputStream in) throws java.io.IOException {
        if (in == null) throw new java.io.FileNotFoundException("no such resource");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** Runs one command line and prints its result with what the game recorded meanwhile. */
    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        try {
            command(line.split("\\s+"));
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        flush();
    }

    private void command(String[] a) {
        switch (a[0]) {
            case "give" -> {
                // Unlike /give, whatever does not fit in the inventory is not dropped as an item
                // entity at the player's feet.
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                String given = describe(stack);
                player.getInventory().add(stack);
                out.println("gave " + given);
            }
            case "hold" -> {
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                out.println("holding " + describe(stack));
            }
            case "gamemode" -> {
                player.setGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                out.println("game mode " + a[1]);
            }
            case "tp" -> {
                player.snapTo(d(a[1]), d(a[2]), d(a[3]), a.length > 4 ? (float) d(a[4]) : player.getYRot(),
                        a.length > 5 ? (float) d(a[5]) : player.getXRot());
                out.println("player at " + player.position());
            }
            case "use" -> {
                // The game's server-side item use also refuses a spectator and puts into the hand
                // any replacement stack the result carries. Neither step happens here, so only
                // what use itself changes on the held stack shows up.
                ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
                // as the game does: an item on cooldown is not used
                InteractionResult result = player.getCooldowns().isOnCooldown(held) ? InteractionResult.PASS
                        : held.use(level, player, InteractionHand.MAIN_HAND);
                out.println("use: " + result);
            }
            case "hand" -> out.println("hand: " + describe(player.getItemInHand(InteractionHand.MAIN_HAND)));
            case "attack" -> {
                // the player's bare-hand hit (1 damage), n times, on the nearest such entity within 6 blocks
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(a[1]));
                int n = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                Entity target = null;
                for (Entity e : level.getEntities((Entity) null, player.getBoundingBox().inflate(6), e -> e.getType() == type && e != player)) {
                    if (target == null || e.distanceToSqr(player) < target.distanceToSqr(player)) target = e;
                }
                if (target == null) throw new IllegalArgumentException("no " + a[1] + " in reach");
                // Each hit is a flat 1 damage through hurtServer. Unlike a real player attack, the
                // held item's damage, the attack cooldown, critical hits, enchantments and
                // knockback play no part.
                for (int i = 0; i < n && !target.isRemoved(); i++) target.hurtServer(level, level.damageSources().playerAttack(player), 1.0F);
                out.println("attacked " + a[1] + " x" + n + (target.isRemoved() ? ", removed" : ""));
            }
            case "items" -> {
                double r = a.length > 1 ? d(a[1]) : 16;
                for (Entity e : level.getEntities((Entity) null, player.getBoundingBox().inflate(r), e -> e instanceof ItemEntity)) {
                    out.printf(Locale.ROOT, "item %s at %.1f %.1f %.1f%n", describe(((ItemEntity) e).getItem()), e.getX(), e.getY(), e.getZ());
                }
            }
            case "tab" -> {
                // built as the creative inventory builds it (vanilla features, no operator items)
                CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse(a[1]));
                tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, level.registryAccess()));
                out.println("tab " + a[1] + " icon " + describe(tab.getIconItem()));
                for (ItemStack stack : tab.getDisplayItems()) out.println("tab item " + describe(stack));
            }
            case "useon" -> useOn(pos(a, 1), Direction.valueOf(a.length > 4 ? a[4].toUpperCase(Locale.ROOT) : "UP"));
            case "setblock" -> {
                BlockPos pos = pos(a, 1);
                level.setBlock(pos, block(a[4]).defaultBlockState(), Block.UPDATE_ALL);
                out.println("set " + pos.toShortString() + " to " + name(level.getBlockState(pos)));
            }
            case "fill" -> {
                BlockPos from = pos(a, 1), to = pos(a, 4);
                BlockState state = block(a[7]).defaultBlockState();
                int n = 0;
                // Unlike /fill, no block-count limit is enforced, so any box size is filled.
                for (BlockPos p : BlockPos.betweenClosed(from, to)) {
                    level.setBlock(p.immutable(), state, Block.UPDATE_ALL);
                    n++;
                }
                out.println("filled " + n + " blocks");
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tickServer();
                    if (client == null) continue;
                    client.runTasks();
                    EntityFrames.draw(level, player, 1F);
                }
                out.println("ticked " + n);
            }
            case "render" -> EntityFrames.last(a.length > 1 ? a[1] : null).forEach(out::println);
            case "falling" -> {
                // falling blocks in the box, by block: how many and the box they span
                var spans = new java.util.TreeMap<String, double[]>();
                for (Entity e : level.getEntities((Entity) null, new AABB(d(a[1]), d(a[2]), d(a[3]), d(a[4]), d(a[5]), d(a[6])),
                        e -> e instanceof net.minecraft.world.entity.item.FallingBlockEntity)) {
                    double[] s = spans.computeIfAbsent(name(((net.minecraft.world.entity.item.FallingBlockEntity) e).getBlockState()),
                            k -> new double[] {0, 1e9, 1e9, 1e9, -1e9, -1e9, -1e9});
                    s[0]++;
                    s[1] = Math.min(s[1], e.getX()); s[2] = Math.min(s[2], e.getY()); s[3] = Math.min(s[3], e.getZ());
                    s[4] = Math.max(s[4], e.getX()); s[5] = Math.max(s[5], e.getY()); s[6] = Math.max(s[6], e.getZ());
                }
                spans.forEach((k, s) -> out.printf(Locale.ROOT, "falling %s %d from %.1f %.1f %.1f to %.1f %.1f %.1f%n", k, (int) s[0], s[1], s[2], s[3], s[4], s[5], s[6]));
            }
            case "block" -> out.println(pos(a, 1).toShortString() + " = " + name(level.getBlockState(pos(a, 1))));
            case "count" -> {
                BlockPos from = pos(a, 1), to = pos(a, 4);
                int n = 0;
                for (BlockPos p : BlockPos.betweenClosed(from, to)) {
                    BlockState s = level.getBlockState(p);
                    if (a.length > 7 ? name(s).equals(a[7]) || name(s).equals("minecraft:" + a[7]) : !s.isAir()) n++;
                }
                out.println("count " + n);
            }
            case "entities" -> {
                double r = a.length > 1 ? d(a[1]) : 64;
                AABB box = new AABB(player.getX() - r, level.getMinY(), player.getZ() - r, player.getX() + r, level.getMaxY() + 1, player.getZ() + r);
                for (Entity e : level.getEntities((Entity) null, box, e -> true)) {
                    String health = e instanceof LivingEntity living ? " health " + living.getHealth() : "";
                    out.printf(Locale.ROOT, "entity %s at %.1f %.1f %.1f%s%n", EntityType.getKey(e.getType()), e.getX(), e.getY(), e.getZ(), health);
                }
            }
            case "summon" -> {
                // Unlike /summon, the new mob's finalizeSpawn is not called, so spawn-time setup
                // such as random equipment or variants does not happen. No NBT can be given
                // either.
                Entity e = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(a[1])).create(level, EntitySpawnReason.COMMAND);
                e.setPos(d(a[2]), d(a[3]), d(a[4]));
                level.addFreshEntity(e);
                out.println("summoned " + a[1]);
            }
            case "insert" -> {
                var be = (net.minecraft.world.level.block.entity.DispenserBlockEntity) level.getBlockEntity(pos(a, 1));
                ItemStack stack = new ItemStack(item(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 1);
                be.insertItem(stack.copy());
                out.println("inserted " + describe(stack) + " into " + pos(a, 1).toShortString());
            }
            case "gamerule" -> {
                for (java.lang.reflect.Field f : net.minecraft.world.level.gamerules.GameRules.class.getFields()) {
                    if (!(getStatic(f) instanceof net.minecraft.world.level.gamerules.GameRule<?> rule) || !rule.id().equals(a[1])) continue;
                    Object v = rule.defaultValue() instanceof Boolean ? (Object) Boolean.parseBoolean(a[2]) : (Object) Integer.parseInt(a[2]);
                    level.getGameRules().set((net.minecraft.world.level.gamerules.GameRule<Object>) rule, v);
                    out.println("gamerule " + a[1] + " = " + v);
                }
            }
            case "chunks" -> out.println("loaded chunks " + level.getLoadedChunks().size());
            case "unload" -> {
                net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents.UNLOAD.invoker().onLevelUnload(server, level);
                out.println("unloaded " + level.dimension().identifier());
            }
            case "claim" -> {
                // A protection mod's rule: blasts may not touch this chunk.
                int cx = Integer.parseInt(a[1]), cz = Integer.parseInt(a[2]);
                net.valreren.tonitnt.blast.BlastGuard.addRule((l, c) -> c.x() != cx || c.z() != cz);
                out.println("claimed chunk " + cx + " " + cz);
            }
            case "tooltip" -> {
                ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
                for (Component c : stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)) {
                    out.println("tooltip: " + c.getString() + (c.getStyle().getColor() != null ? " [" + c.getStyle().getColor() + "]" : ""));
                }
            }
            case "client" -> {
                // What the client entrypoints registered: entity renderers, model layers, menu screens.
                EntityRendererRegistry.providers().keySet().forEach(t -> out.println("renderer " + EntityType.getKey(t)));
                ModelLayerRegistry.layers().keySet().forEach(l -> out.println("layer " + l));
                for (MenuType<?> menu : BuiltInRegistries.MENU) {
                    if (MenuScreens.hasScreen(menu)) out.println("screen " + BuiltInRegistries.MENU.getKey(menu));
                }
            }
            case "registry" -> {
                var registry = switch (a[1]) {
                    case "block" -> BuiltInRegistries.BLOCK;
                    case "item" -> BuiltInRegistries.ITEM;
                    case "entity" -> BuiltInRegistries.ENTITY_TYPE;
                    case "effect" -> BuiltInRegistries.MOB_EFFECT;
                    case "menu" -> BuiltInRegistries.MENU;
                    case "tab" -> BuiltInRegistries.CREATIVE_MODE_TAB;
                    case "block_entity" -> BuiltInRegistries.BLOCK_ENTITY_TYPE;
                    default -> throw new IllegalArgumentException("unknown registry " + a[1]);
                };
                String ns = a.length > 2 ? a[2] : "";
                for (Identifier id : registry.keySet()) if (id.toString().startsWith(ns)) out.println(a[1] + " " + id);
            }
            case "weather" -> {
                var w = level.getWeatherData();
                out.println("weather raining " + level.isRaining() + " " + w.getRainTime() + " thundering " + level.isThundering() + " " + w.getThunderTime());
            }
            case "time" -> out.println("day time " + level.getDayTime());
            case "census" -> {
                double r = a.length > 1 ? d(a[1]) : 64;
                AABB box = new AABB(player.getX() - r, level.getMinY(), player.getZ() - r, player.getX() + r, level.getMaxY() + 1, player.getZ() + r);
                var counts = new java.util.TreeMap<String, Integer>();
                for (Entity e : level.getEntities((Entity) null, box, e -> true)) counts.merge(EntityType.getKey(e.getType()).toString(), 1, Integer::sum);
                counts.forEach((k, v) -> out.println("census " + k + " " + v));
            }
            case "effects" -> {
                for (var e : player.getActiveEffects()) {
                    out.println("effect " + BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()) + " amplifier " + e.getAmplifier() + " duration " + e.getDuration());
                }
            }
            case "break" -> {
                // as the game breaks a block for a player: playerWillDestroy, removeBlock, then (not in creative) playerDestroy
                BlockPos pos = pos(a, 1);
                BlockState state = level.getBlockState(pos);
                var be = level.getBlockEntity(pos);
                var before = level.getEntities((Entity) null, new AABB(pos).inflate(1), e -> e instanceof ItemEntity);
                // The game's block breaking also calls the block's destroy after removal and
                // damages the held tool. It gives drops only when the tool is right for the block,
                // and it checks creative mode via the game mode. Here playerDestroy runs whenever
                // the block was removed and instabuild is off, whatever the tool.
                BlockState broken = state.getBlock().playerWillDestroy(level, pos, state, player);
                boolean removed = level.removeBlock(pos, false);
                if (removed && !player.getAbilities().instabuild) {
                    state.getBlock().playerDestroy(level, player, pos, broken, be, player.getMainHandItem().copy());
                }
                out.println("broke " + pos.toShortString() + " " + name(state) + (removed ? "" : " (not removed)"));
                for (Entity e : level.getEntities((Entity) null, new AABB(pos).inflate(1), e -> e instanceof ItemEntity && !before.contains(e))) {
                    ItemStack drop = ((ItemEntity) e).getItem();
                    var data = drop.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
                    out.println("  drop " + describe(drop) + (data == null ? "" : " " + data));
                }
            }
            case "data" -> {
                // as /data get block: the block state and its block entity's saved data
                BlockPos pos = pos(a, 1);
                var be = level.getBlockEntity(pos);
                // /data get block prints the block entity's full save, which includes its id and x
                // y z. saveWithoutMetadata leaves those out.
                out.println("state " + level.getBlockState(pos) + (be == null ? "" : " data " + be.saveWithoutMetadata()));
            }
            // ---- the open screen (GUI coordinates; each input draws a frame first, as the game does between inputs)
            case "click" -> out.println("click: " + ui().click(i(a[1]), i(a[2]), a.length > 3 ? i(a[3]) : 0) + after());
            case "drag" -> {
                ui().drag(i(a[1]), i(a[2]), i(a[3]), i(a[4]), a.length > 5 ? i(a[5]) : 0, 8);
                out.println("dragged" + after());
            }
            case "scroll" -> out.println("scroll: " + ui().scroll(i(a[1]), i(a[2]), d(a[3])) + after());
            case "key" -> out.println("key " + a[1] + ": " + ui().key(keyCode(a[1])) + after());
            case "type" -> {
                String text = line(a);
                ui().type(text);
                out.println("typed \"" + text + "\"" + after());
            }
            case "clipboard" -> {
                // with text: a code copied from chat; without: what the clipboard holds
                if (a.length > 1) org.lwjgl.glfw.GLFW.glfwSetClipboardString(1L, line(a));
                out.println("clipboard: " + org.lwjgl.glfw.GLFW.glfwGetClipboardString(1L));
            }
            case "shift" -> {
                client.setShiftDown(a[1].equals("on"));
                out.println("shift " + a[1]);
            }
            case "screen" -> {
                client.runTasks();
                out.println("screen " + (client.screen == null ? "none" : client.screen.getClass().getName()));
                // "screen all": every drawn op (fills, items...), not only the text
                if (client.screen != null) for (String s : a.length > 1 ? client.frame().lines() : client.frame().textLines()) out.println("  " + s);
            }
            case "clicktext" -> {
                String text = line(a);
                var op = ui().frame().findText(text);
                if (op == null) throw new IllegalArgumentException("no text \"" + text + "\" on the screen");
                out.println("clicktext \"" + text + "\" at " + op.centerX() + " " + op.centerY() + ": " + client.click(op.centerX(), op.centerY(), 0) + after());
            }
            case "png" -> {
                try {
                    ui().frame().savePng(new java.io.File(a[1]), 2);
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
                out.println("saved " + a[1]);
            }
            case "wait" -> {
                // real time for the mod's own threads, while the client runs what they queue
                long end = System.currentTimeMillis() + Long.parseLong(a[1]);
                do {
                    if (client != null) client.runTasks();
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                } while (System.currentTimeMillis() < end);
                if (client == null) {
                    out.println("waited " + a[1] + " ms");
                    return;
                }
                client.runTasks();
                out.println("waited " + a[1] + " ms, screen " + (client.screen == null ? "none" : client.screen.getClass().getSimpleName()));
            }
            case "craft" -> {
                // as the recipe book does: a shapeless recipe's ingredients taken from the inventory, its result given
                Identifier id = Identifier.parse(a[1]);
                com.google.gson.JsonObject recipe;
                try {
                    recipe = json(Launcher.class.getClassLoader().getResourceAsStream("data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json"));
                } catch (java.io.IOException e) {
                    throw new IllegalArgumentException("no recipe " + id);
                }
                if (!recipe.get("type").getAsString().equals("minecraft:crafting_shapeless")) throw new IllegalArgumentException("not shapeless: " + id);
                var inv = player.getInventory();
                int[] left = new int[inv.getContainerSize()];
                for (int i = 0; i < left.length; i++) left[i] = inv.getItem(i).getCount();
                List<Integer> taken = new java.util.ArrayList<>();
                // Only a plain string or an object's item field is read. The game's ingredient
                // matching also accepts tags and lists of alternatives. Here a "#" tag id fails to
                // parse and a list entry is not a string, so such recipes throw.
                for (com.google.gson.JsonElement e : recipe.getAsJsonArray("ingredients")) {
                    Item want = item(e.isJsonObject() ? e.getAsJsonObject().get("item").getAsString() : e.getAsString());
                    int slot = -1;
                    for (int i = 0; i < left.length && slot < 0; i++) if (left[i] > 0 && inv.getItem(i).is(want)) slot = i;
                    if (slot < 0) throw new IllegalArgumentException("missing ingredient " + BuiltInRegistries.ITEM.getKey(want));
                    left[slot]--;
                    taken.add(slot);
                }
                for (int slot : taken) inv.removeItem(slot, 1);
                ItemStack result = ItemStack.CODEC.decodeJson(recipe.get("result")).getOrThrow();
                out.println("crafted " + describe(result) + " \"" + result.getHoverName().getString() + "\"");
                inv.add(result);
            }
            case "creative" -> {
                // the creative inventory: take <item> into an inventory-menu slot (default 36, the first hotbar slot), or drop <item>
                ItemStack stack = new ItemStack(item(a[2]));
                var shown = client.screen;
                String result;
                if (a[1].equals("drop")) {
                    client.gameMode.handleCreativeModeItemDrop(stack);
                    result = client.gameMode.creativeDrops.size() + " dropped so far";
                } else {
                    int slot = a.length > 3 ? i(a[3]) : 36;
                    client.gameMode.handleCreativeModeItemAdd(stack, slot);
                    result = "slot " + slot + " holds " + describe(player.inventoryMenu.getSlot(slot).getItem());
                }
                out.println("creative " + a[1] + " " + a[2] + ": " + result + (client.screen != shown && client.screen == null ? ", screen closed" : ""));
            }
            case "stop" -> {
                server.stop();
                out.println("server stopped");
            }
            default -> out.println("unknown command " + a[0]);
        }
    }

    /** Right-click on a block face, as the game does it: the block first, then the held item. */
    private void useOn(BlockPos pos, Direction face) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = player.getItemInHand(hand);
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        BlockState state = level.getBlockState(pos);
        // The game's server-side handling differs in three ways. A sneaking player holding an item
        // skips the block's own use, a cooldown keeps the item's useOn from running, and a
        // creative player's stack count is restored afterwards. None of that happens here.
        InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
        if (result instanceof InteractionResult.TryEmptyHandInteraction) result = state.useWithoutItem(level, player, hit);
        if (!result.consumesAction() && !stack.isEmpty()) result = stack.useOn(new UseOnContext(player, hand, hit));
        out.println("useon " + pos.toShortString() + " " + face.getSerializedName() + ": " + result);
    }

    /** Prints what the game recorded (sounds, particles, explosions...) and new chat since the last command. */
    private void flush() {
        List<String> record = Level.RECORD;
        synchronized (record) {
            for (; recordSeen < record.size(); recordSeen++) out.println("  " + record.get(recordSeen));
        }
        List<Component> chat = player.getSystemMessages();
        for (; chatSeen < chat.size(); chatSeen++) out.println("  chat: " + chat.get(chatSeen).getString());
        if (client == null) return;
        List<Component> own = client.player.getSystemMessages();
        for (; clientChatSeen < own.size(); clientChatSeen++) {
            Component c = own.get(clientChatSeen);
            out.println("  client chat: " + c.getString() + (c.getStyle().getColor() != null ? " [" + c.getStyle().getColorFormat().name().toLowerCase(Locale.ROOT) + "]" : ""));
        }
        for (var sound : client.getSoundManager().drain()) out.println("  ui sound " + sound.getIdentifier());
        synchronized (net.minecraft.util.Util.OPENED_URIS) {
            for (; urisSeen < net.minecraft.util.Util.OPENED_URIS.size(); urisSeen++) out.println("  opened " + net.minecraft.util.Util.OPENED_URIS.get(urisSeen));
        }
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("unknown item " + id));
    }

    private static Block block(String id) {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("unknown block " + id));
    }

    private static String name(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    private static String describe(ItemStack stack) {
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    private static BlockPos pos(String[] a, int i) {
        return BlockPos.containing(d(a[i]), d(a[i + 1]), d(a[i + 2]));
    }

    private static Object getStatic(java.lang.reflect.Field f) {
        try {
            return f.get(null);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    /** The rest of the command line after the command word. */
    private static String line(String[] a) {
        return String.join(" ", java.util.Arrays.copyOfRange(a, 1, a.length));
    }

    /** The client after it handled what the server sent, with a fresh frame of the open screen drawn. */
    private static Minecraft ui() {
        client.runTasks();
        if (client.screen == null) throw new IllegalStateException("no screen open");
        client.frame();
        return client;
    }

    /** Lets the client handle the result of an input; notes when the screen changed. */
    private static String after() {
        var before = client.screen;
        client.runTasks();
        return client.screen == before ? "" : ", screen now " + (client.screen == null ? "none" : client.screen.getClass().getSimpleName());
    }

    /** A GLFW key code, given as a number or a key name. */
    private static int keyCode(String k) {
        return switch (k.toLowerCase(Locale.ROOT)) {
            case "escape" -> 256;
            case "enter" -> 257;
            case "tab" -> 258;
            case "backspace" -> 259;
            case "delete" -> 261;
            case "right" -> 262;
            case "left" -> 263;
            case "down" -> 264;
            case "up" -> 265;
            case "pageup" -> 266;
            case "pagedown" -> 267;
            case "home" -> 268;
            case "end" -> 269;
            default -> Integer.parseInt(k);
        };
    }
}
