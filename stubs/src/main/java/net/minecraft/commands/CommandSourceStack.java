// Stand-in for Minecraft's CommandSourceStack: server, level, entity, permission.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permission) {
        this.server = server; this.level = level; this.entity = entity; this.permission = permission;
    }

    public CommandSourceStack m_81324_() { return this; }
    public CommandSourceStack m_81325_(int permission) { return new CommandSourceStack(server, level, entity, permission); }
    public CommandSourceStack m_81327_(ServerLevel level) { return new CommandSourceStack(server, level, entity, permission); }
    public ServerLevel m_81372_() { return level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        // Unlike the game's translated "requires player" error, the message is fixed English text.
        throw new CommandSyntaxException("A player is required");
    }
}
