// Stand-in for Minecraft's Commands: brigadier plus a built-in `place template`.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final List<String> placedTemplates = new CopyOnWriteArrayList<>();

    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

    public int m_230957_(CommandSourceStack source, String command) {
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        String[] p = cmd.trim().split(" +");
        try {
            // Unlike the game, which loads the named structure template, this builds the same
            // plank hut for any id and records the id.
            if (p.length == 6 && p[0].equals("place") && p[1].equals("template"))
                return placeHouse(source.m_81372_(), p[2], new BlockPos(Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5])));
            return dispatcher.execute(cmd, source);
        } catch (Exception e) {
            return 0;
        }
    }

    // 5x5 oak planks: floor, walls with a door gap, roof.
    private int placeHouse(ServerLevel level, String id, BlockPos pos) {
        BlockState planks = Blocks.f_50705_.m_49966_();
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) for (int y = 0; y <= 4; y++) {
            boolean wall = Math.abs(x) == 2 || Math.abs(z) == 2, door = x == 0 && z == -2 && (y == 1 || y == 2);
            if (y == 0 || y == 4 || (wall && !door)) level.m_7731_(pos.m_7918_(x, y, z), planks, 3);
        }
        placedTemplates.add(id);
        return 1;
    }
}
