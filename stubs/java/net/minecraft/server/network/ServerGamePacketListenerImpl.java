// Stand-in for Minecraft's ServerGamePacketListenerImpl (stubs/): only what this mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection. Client and server share one process, so sent packets are recorded. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        synchronized (sent) {
            sent.add(packet);
        }
    }
}
