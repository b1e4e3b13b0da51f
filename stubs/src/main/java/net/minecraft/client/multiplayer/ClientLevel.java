// Stand-in for Minecraft's ClientLevel: shares its server level's world; records particles.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public final List<ParticleOptions> particles = new CopyOnWriteArrayList<>();

    public ClientLevel(ServerLevel shared) { super(shared.m_46472_(), true, shared); }

    /**
     * Keeps only the particle options and drops position and speed, where the game spawns a
     * visible particle.
     */
    @Override
    public void m_7106_(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) { particles.add(p); }
}
