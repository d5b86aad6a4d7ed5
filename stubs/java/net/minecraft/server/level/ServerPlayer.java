// Stand-in for Minecraft's ServerPlayer (stubs/): only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/**
 * The server side of a player. Create one with {@code new ServerPlayer(level)}, then
 * {@code level.addFreshEntity(player)}; {@link #setGameMode} sets creative/survival abilities.
 * {@link #connection} records the packets sent to it.
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(ServerLevel level) {
        super(level);
        this.connection = new ServerGamePacketListenerImpl(this);
        gameMode.updatePlayerAbilities(getAbilities());
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    /** The open-book packet: the client whose player mirrors this one opens the book view. */
    @Override
    public void openItemGui(net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc != null && mc.player != null && mc.player.serverPlayer() == this) mc.execute(() -> mc.player.openItemGui(stack, hand));
    }

    public GameType gameMode() { return gameMode; }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        mode.updatePlayerAbilities(getAbilities());
        setSpectator(mode == GameType.SPECTATOR);
        return true;
    }
}
