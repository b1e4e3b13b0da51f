// Stand-in for Minecraft's client: one instance with player, level, screen, font and a task queue.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static volatile Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ClientPacketListener connection;

    /**
     * Before start() runs, m_91087_ returns null, whereas the game's client sets its single
     * instance when it is constructed.
     */
    private Minecraft() {}

    /**
     * This method exists only in the stub.
     */
    public static Minecraft start() { return instance = new Minecraft(); }

    private final Thread thread = Thread.currentThread();
    public boolean m_18695_() { return Thread.currentThread() == thread; }

    public static Minecraft m_91087_() { return instance; }

    public void setWorld(ClientLevel level, LocalPlayer player) {
        f_91073_ = level;
        f_91074_ = player;
        connection = player == null ? null : new ClientPacketListener();
    }

    public ClientPacketListener m_91403_() { return connection; }

    /**
     * The size is always 854 by 480, where the game passes the window's scaled size.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, 854, 480);
    }

    public void m_6937_(Runnable task) { tasks.add(task); }

    public void tick() {
        runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        runTasks();
    }

    private void runTasks() {
        // Tasks queued by these wait for the next drain.
        for (int n = tasks.size(); n > 0 && !tasks.isEmpty(); n--) tasks.poll().run();
    }

    /**
     * This method exists only in the stub: it draws the current screen into a PNG file.
     */
    public BufferedImage renderScreen(File png) {
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(image);
        g.m_280509_(0, 0, 854, 480, 0xFF101018);
        if (f_91080_ != null) f_91080_.m_88315_(g, -1, -1, 0.0F);
        try {
            png.getAbsoluteFile().getParentFile().mkdirs();
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return image;
    }
}
