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
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;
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
        client = new Minecraft();
        for (ModInitializer mod : loader.getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        for (ClientModInitializer mod : loader.getEntrypoints("client", ClientModInitializer.class)) mod.onInitializeClient();
        server = new MinecraftServer();
        loader.setGameInstance(server);
        level = server.overworld();
        player = new ServerPlayer(level);
        player.snapTo(0.5, 65, 0.5, 0f, 0f);
        level.addFreshEntity(player);
        server.getPlayerList().addPlayer(player);
        client.setSingleplayerServer(server);
        client.level = level;
        client.player = new LocalPlayer(client, level, player);
        out.println("[launcher] world ready, player at 0.5 65 0.5 in " + level.dimension().identifier());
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
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                player.getInventory().add(stack);
                out.println("gave " + describe(stack));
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
                InteractionResult result = player.getItemInHand(InteractionHand.MAIN_HAND).use(level, player, InteractionHand.MAIN_HAND);
                out.println("use: " + result);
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
                    client.runTasks();
                }
                out.println("ticked " + n);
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
                Entity e = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(a[1])).create(level, EntitySpawnReason.COMMAND);
                e.setPos(d(a[2]), d(a[3]), d(a[4]));
                level.addFreshEntity(e);
                out.println("summoned " + a[1]);
            }
            case "tooltip" -> {
                ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
                for (Component c : stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)) {
                    out.println("tooltip: " + c.getString() + (c.getStyle().getColor() != null ? " [" + c.getStyle().getColor() + "]" : ""));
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

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
