// Stand-in for Minecraft's ClientPacketListener (stubs/): only what this mod calls.
package net.minecraft.client.multiplayer;

/** The client's connection to a server; the stand-in only tells connections apart by identity. */
public class ClientPacketListener {
    private final String serverName;

    public ClientPacketListener(String serverName) { this.serverName = serverName; }

    public ClientPacketListener() { this("local"); }

    public String serverName() { return serverName; }

    @Override
    public String toString() { return "ClientPacketListener[" + serverName + "]"; }
}
