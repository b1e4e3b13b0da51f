// Stand-in for Minecraft's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.server.ServerLifecycleHooks;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** One world, as in single player: the client sees its server player's inventory, as the game keeps it synced. */
    @Override
    public Inventory m_150109_() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer self = server == null ? null : server.m_6846_().m_11259_(m_20148_());
        return self == null ? super.m_150109_() : self.m_150109_();
    }
}
