/*
 * Checks the bridge to MCA: MCA's voice and chat options are switched off, MCA hearts and
 * relationship state are copied into this mod's data on tick, and gifts go through MCA's own gift
 * logic. The tests are ordered because the first one must read the config before any other test
 * ticks the host. Player, host and config are shared, so later tests see the changes made by
 * earlier ones.
 */
package com.example.villagerreplacer.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import com.example.villagerreplacer.client.RelationshipClientState;
import com.example.villagerreplacer.data.NpcRelationshipData;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.RelationshipActionPacket;
import forge.net.mca.Config;
import forge.net.mca.entity.VillagerEntityMCA;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Host;

/**
 * OrderAnnotation makes the Order values binding, and the config test needs to run first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class McaBridgeTest {
    static Host host;
    static ServerPlayer player;

    @BeforeAll static void boot() throws Exception {
        GameDir.fresh("mca");
        host = Host.start();
        player = host.join("Steve", 0, 0);
    }

    /**
     * Creates MCA's male villager through the Forge registry, places it near the player and adds
     * it to the level.
     */
    private static VillagerEntityMCA mca() {
        VillagerEntityMCA npc = (VillagerEntityMCA) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("mca:male_villager")).m_20615_(host.level);
        npc.m_7678_(2, 64, 0, 0, 0);
        host.level.m_7967_(npc);
        return npc;
    }

    // First, before any client tick: the server start switched MCA off, then the client tick switches its voices off again.
    @Test @Order(1) void serverStartAndClientTickSwitchMcaOff() {
        Config config = Config.getInstance();
        assertFalse(config.useMCAVoices || config.useVanillaVoices || config.enableOnlineTTS || config.enableVillagerChatAI);
        // A single save so far means only the server-start switch has written the config.
        assertEquals(1, config.saves);
        // Turning the voices back on checks that the client tick switches them off again, not just
        // once at start.
        config.useMCAVoices = config.useVanillaVoices = true;
        host.tick(1);
        assertFalse(config.useMCAVoices || config.useVanillaVoices);
        // The count going from 1 to 2 shows the client tick saved the config once more.
        assertEquals(2, config.saves);
    }

    @Test @Order(2) void mcaHeartsAndStateAreCopiedOnTick() {
        VillagerEntityMCA npc = mca();
        ServerPlayer alex = host.join("Alex", 3, 0);
        npc.getVillagerBrain().getMemoriesForPlayer(player).setHearts(700);
        npc.getVillagerBrain().getMemoriesForPlayer(alex).setHearts(-20);
        npc.getRelationships().setPartner(player.m_20148_());
        npc.getRelationships().setRelationshipState(VillagerEntityMCA.RelationshipState.ENGAGED);
        host.tick(100);
        assertEquals(new NpcRelationshipData.State(700, NpcRelationshipData.Status.ENGAGED), NpcRelationshipData.get(npc, player.m_20148_()));
        // Negative MCA hearts map to RIVAL even though this player is not the partner.
        assertEquals(new NpcRelationshipData.State(-20, NpcRelationshipData.Status.RIVAL), NpcRelationshipData.get(npc, alex.m_20148_()));
        // Changing MCA's state after the first copy shows the copy is repeated on later ticks, not
        // made only once.
        npc.getRelationships().setRelationshipState(VillagerEntityMCA.RelationshipState.MARRIED);
        host.tick(100);
        assertEquals(NpcRelationshipData.Status.MARRIED, NpcRelationshipData.get(npc, player.m_20148_()).status());
    }

    @Test @Order(3) void giftGoesThroughMcaGiveGift() {
        VillagerEntityMCA npc = mca();
        // The held slot is set to 0, which holds a different item from slot 7, so the result shows
        // the packet's slot is the one used.
        player.m_150109_().f_35977_ = 0;
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_42580_));
        // Two enchanted items are placed in slot 7, so exactly one must be consumed.
        player.m_150109_().m_6836_(7, new ItemStack(Items.f_42416_, 2).enchant());
        NetworkHandler.CHANNEL.sendToServer(new RelationshipActionPacket(npc.m_19879_(), "GIFT", 7));
        host.tick(1);
        // MCA's stand-in gives 15 hearts for a RARE item (this mod's own rule would give 30) and keeps nothing in the villager's inventory.
        assertEquals(15, npc.getVillagerBrain().getMemoriesForPlayer(player).getHearts());
        assertEquals(15, NpcRelationshipData.get(npc, player.m_20148_()).hearts());
        // The client-side relationship cache for this villager id matches, so the updated hearts
        // were synced to the client.
        assertEquals(15, RelationshipClientState.get(npc.m_19879_()).hearts());
        assertTrue(npc.m_35311_().m_8020_(0).m_41619_());
        // One of the two items is left, so one gift consumes one item.
        assertEquals(1, player.m_150109_().m_8020_(7).m_41613_());
        assertTrue(player.m_150109_().m_8020_(0).m_150930_(Items.f_42580_));
    }
}
