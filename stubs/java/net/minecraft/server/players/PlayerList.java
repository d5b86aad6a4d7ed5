// Stand-in for Minecraft's PlayerList (stubs/): only what this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

/** The players connected to the server. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
    public void addPlayer(ServerPlayer player) { if (!players.contains(player)) players.add(player); }
}
