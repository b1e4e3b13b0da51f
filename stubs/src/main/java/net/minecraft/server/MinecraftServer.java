// Stand-in for Minecraft's MinecraftServer: levels, players, commands, tick loop, task queue.
package net.minecraft.server;

import java.util.*;
import java.util.concurrent.*;
import net.minecraft.commands.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.*;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements Executor {
    private final boolean dedicated;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();
    private final PlayerList playerList = new PlayerList();
    private Commands commands;
    private int tickCount;

    public MinecraftServer(boolean dedicated) { this.dedicated = dedicated; addLevel("minecraft:overworld"); ServerLifecycleHooks.setCurrentServer(this); }

    // Stand-in only: addLevel, runPending (tasks queued so far), tick.
    public synchronized ServerLevel addLevel(String dimensionId) { return levels.computeIfAbsent(Level.dimensionKey(dimensionId), k -> new ServerLevel(this, k)); }
    public ServerLevel m_129783_() { return m_129880_(Level.f_46428_); }
    public synchronized ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public synchronized Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }
    public int m_129921_() { return tickCount; }
    public PlayerList m_6846_() { return playerList; }
    public boolean m_6982_() { return dedicated; }
    public CommandSourceStack m_129893_() { return new CommandSourceStack(this, m_129783_(), null, 4); }

    public synchronized Commands m_129892_() {
        // Built on the first call, which posts RegisterCommandsEvent then; vanilla builds it at
        // server start and on reload.
        if (commands == null) {
            commands = new Commands();
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        }
        return commands;
    }

    /**
     * Always queues; vanilla runs the task at once when called on the server thread outside
     * another task.
     */
    @Override public void execute(Runnable task) { tasks.add(task); }
    public boolean m_18695_() { return Thread.currentThread() == thread; }

    public void runPending() {
        for (int n = tasks.size(); n > 0 && !tasks.isEmpty(); n--) tasks.poll().run();
    }

    public void tick() {
        tickCount++; runPending();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        runPending();
    }
}
