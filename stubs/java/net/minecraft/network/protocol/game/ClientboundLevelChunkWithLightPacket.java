// Stand-in for Minecraft's ClientboundLevelChunkWithLightPacket (stubs/): only what this mod calls.
package net.minecraft.network.protocol.game;

import java.util.BitSet;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;
import org.jetbrains.annotations.Nullable;

/** A whole chunk (with light) sent to clients; creating one records "chunk resent [x, z]". */
public class ClientboundLevelChunkWithLightPacket implements Packet<Object> {
    private final ChunkPos pos;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine lightEngine,
                                                @Nullable BitSet skyChanged, @Nullable BitSet blockChanged) {
        this.pos = chunk.getPos();
        Level.RECORD.add("chunk resent " + pos + " in " + chunk.getLevel().dimension().identifier());
    }

    public int getX() { return pos.x(); }
    public int getZ() { return pos.z(); }
    @Override public String describe() { return "chunk " + pos; }
    @Override public String toString() { return "ClientboundLevelChunkWithLightPacket" + pos; }
}
