/*
 * Boots a host in a fresh game directory with no optional mods, joins one player, and checks that
 * registration, setup and the network channel work after start. One test places each dragon-ball
 * block and expects a DragonMineZ block entity at that spot. The other sends a client packet and
 * then looks for all seven balls in the player's inventory and for the dialogue config file on
 * disk.
 */
package com.example.villagerreplacer;

import static org.junit.jupiter.api.Assertions.*;

import com.dragonminez.common.init.block.entity.DragonBallBlockEntity;
import com.example.villagerreplacer.network.CreateDragonBallSetPacket;
import com.example.villagerreplacer.network.NetworkHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

class ModStartTest {
    static Host host;
    static ServerPlayer player;
    static Path gameDir;

    @BeforeAll
    static void boot() throws Exception {
        // An empty mod list means no optional mods are present for this host.
        gameDir = GameDir.fresh("");
        host = Host.start();
        player = host.join("Steve", 0, 0);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("villager_replacer", path);
    }

    @Test
    void registersDragonBallsAndRingsAndSetupLetsBallsHoldDmzBlockEntity() {
        for (int star = 1; star <= 7; star++) {
            ResourceLocation id = id("player_dragon_ball_" + star);
            assertTrue(ForgeRegistries.BLOCKS.containsKey(id), id + " block");
            assertTrue(ForgeRegistries.ITEMS.containsKey(id), id + " item");
            Block block = ForgeRegistries.BLOCKS.getValue(id);
            assertSame(block.m_5456_(), ForgeRegistries.ITEMS.getValue(id), "block item of the same id");
            // Using x = star gives each ball its own position, so no placement overwrites another.
            BlockPos pos = new BlockPos(star, 70, 3);
            host.level.m_46597_(pos, block.m_49966_());
            // This passes only if DragonMineZ's type accepts the block, which depends on common
            // setup having added the balls to its valid block set.
            assertInstanceOf(DragonBallBlockEntity.class, host.level.m_7702_(pos));
        }
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("engagement_ring")));
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("wedding_ring")));
    }

    @Test
    void channelDeliversClientPacketAndConfigIsWrittenOnFirstUse() {
        // The packet travels from client to server. The 20 ticks that follow give the server time
        // to handle it and also reach the client's AI relay report, which writes the config file
        // checked at the end.
        NetworkHandler.CHANNEL.sendToServer(new CreateDragonBallSetPacket());
        host.tick(20);
        Set<ResourceLocation> held = new HashSet<>();
        // Only slots 0 to 35 are read, so a ball placed anywhere else would not be counted.
        for (int slot = 0; slot < 36; slot++)
            held.add(ForgeRegistries.ITEMS.getKey(player.m_150109_().m_8020_(slot).m_41720_()));
        for (int star = 1; star <= 7; star++) assertTrue(held.contains(id("player_dragon_ball_" + star)), "ball " + star);
        // The client's AI relay report (20 ticks after joining) reads the dialogue config, which writes its defaults.
        assertTrue(Files.exists(gameDir.resolve("config/villager_replacer/npc_dialogue.json")));
    }
}
