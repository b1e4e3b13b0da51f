// Stand-in for Minecraft's ServerPlayer: server, permission level, messages shown.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public int permissionLevel;
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); f_8924_ = server; }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return f_8924_; }
    @Override public boolean m_20310_(int permission) { return permissionLevel >= permission; }
    public CommandSourceStack m_20203_() { return new CommandSourceStack(f_8924_, m_284548_(), this, permissionLevel); }
    /**
     * The action-bar flag is ignored, so action-bar and chat text land in the same list.
     */
    @Override public void m_5661_(Component msg, boolean actionBar) { messages.add(msg.getString()); }
    @Override public void m_213846_(Component msg) { messages.add(msg.getString()); }
}
