// Stand-in host: does what the game and Forge do to start this mod (loader, server, one world, client), for the example and the tests.
package standin;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModLoader;

public final class Host {
    public final MinecraftServer server;
    public final ServerLevel level;
    /** Null when the host runs without a client. */
    public final Minecraft client;

    private Host(boolean dedicated, boolean withClient) {
        ModLoader.load();
        server = new MinecraftServer(dedicated);
        level = server.m_129783_();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        client = withClient ? Minecraft.start() : null;
    }

    /** An integrated (single player) server with its client. */
    public static Host start() {
        return new Host(false, true);
    }

    public static Host start(boolean dedicated, boolean withClient) {
        return new Host(dedicated, withClient);
    }

    /** Joins a player at x, 64, z; the first player to join on a host with a client is the client's own player. */
    public ServerPlayer join(String name, double x, double z) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.m_7678_(x, 64, z, 0, 0);
        server.m_6846_().join(player);
        if (client != null && client.f_91074_ == null) {
            ClientLevel clientLevel = new ClientLevel(level);
            client.setWorld(clientLevel, new LocalPlayer(clientLevel, profile));
        }
        return player;
    }

    public Villager spawnVillager(double x, double z) {
        return spawnVillager(level, x, z);
    }

    /** Spawns an adult villager in the level as natural spawning does, with the spawn event Forge posts. */
    public Villager spawnVillager(ServerLevel level, double x, double z) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        villager.m_7678_(x, 64, z, 0, 0);
        MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(villager, MobSpawnType.NATURAL));
        level.m_7967_(villager);
        return villager;
    }

    /** Runs server ticks, each followed by a client tick when a client runs. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            if (client != null) client.tick();
        }
    }

    /** Runs a command typed by the player, as chat does with a leading slash. */
    public int command(ServerPlayer player, String command) {
        return server.m_129892_().m_230957_(player.m_20203_(), command);
    }

    /** The client's right click on an entity: Forge posts the position-specific event first, then the plain one. */
    public void rightClick(Entity target) {
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(client.f_91074_, InteractionHand.MAIN_HAND, target);
        if (!MinecraftForge.EVENT_BUS.post(specific)) {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(client.f_91074_, InteractionHand.MAIN_HAND, target));
        }
    }
}
