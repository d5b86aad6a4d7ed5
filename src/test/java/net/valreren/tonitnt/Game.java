package net.valreren.tonitnt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Runs the stand-in game as the README's start command does, on commands given here. */
final class Game {
    private Game() {}

    /** Starts a fresh game (its random seeded, so that a run repeats) with its config in configDir, runs the commands and returns all it printed. */
    static String run(Path configDir, List<String> properties, String... commands) throws IOException, InterruptedException {
        return runIn(null, configDir, properties, commands);
    }

    /** As run, with gameDir (null: this process's) as the game's working directory, where the mod's relative config/ files go. */
    static String runIn(Path gameDir, Path configDir, List<String> properties, String... commands) throws IOException, InterruptedException {
        Path script = Files.createTempFile("commands", ".txt");
        Files.write(script, List.of(commands), StandardCharsets.UTF_8);
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true",
                "-Dfabric.configDir=" + configDir, "-Dstandin.seed=1"));
        properties.forEach(p -> cmd.add("-D" + p));
        cmd.add("standin.Launcher");
        cmd.add(script.toString());
        Process process = new ProcessBuilder(cmd).directory(gameDir == null ? null : gameDir.toFile()).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    static String run(String... commands) throws IOException, InterruptedException {
        return run(Files.createTempDirectory("config"), List.of(), commands);
    }
}
