/*
 * Exercises the villager, family and player packets on a shared test host. Mostly it opens a
 * screen on host.client and presses its buttons, so the packets go out as the GUI sends them;
 * elsewhere it sends packets on NetworkHandler.CHANNEL directly. Each press or send ticks the host
 * once so the server has acted before the checks on persistent data, character, squad and
 * relationship records and synced copies. The last test sends server-to-client packets, expects
 * the client handlers to apply them and expects sending one toward the server to throw.
 */
package com.example.villagerreplacer.network;

import static org.junit.jupiter.api.Assertions.*;

import com.dragonminez.common.stats.*;
import com.example.villagerreplacer.GameDir;
import com.example.villagerreplacer.client.*;
import com.example.villagerreplacer.client.gui.*;
import com.example.villagerreplacer.data.*;
import com.example.villagerreplacer.event.KiTemperatureResistanceEvents;
import com.example.villagerreplacer.registry.ModBlocks;
import java.util.*;
import java.util.stream.IntStream;
import net.minecraft.client.gui.components.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.*;
import standin.Host;

class VillagerPacketsTest {
    static Host host;
    static ServerPlayer player;

    /**
     * Runs once, so the player's stats and persistent data carry over between tests; tests that
     * depend on them set or clear them first.
     */
    @BeforeAll
    static void boot() throws Exception {
        GameDir.fresh("");
        host = Host.start();
        player = host.join("Steve", 0, 0);
    }

    // Presses the open screen's button whose label contains the text; the server acts on the next tick.
    static void press(String label) {
        GameDir.press(host.client.f_91080_, label);
        host.tick(1);
    }

    /**
     * Returns only after the tick, so the server has already handled the packet when the caller
     * checks.
     */
    static void send(Object packet) {
        NetworkHandler.CHANNEL.sendToServer(packet);
        host.tick(1);
    }

    /**
     * orElse(null) means a player without this capability would fail here with a
     * NullPointerException rather than a clear message.
     */
    static StatsData.Character stats() { return player.getCapability(StatsCapability.INSTANCE).orElse(null).getCharacter(); }

    /**
     * Villagers passing m_6162_ whose persistent data names the parent under dmz_<role>_uuid; role
     * "father" reads the key dmz_father_uuid. The caller compares counts, since children from
     * earlier tests can match too.
     */
    static List<Villager> babies(String role, UUID parent) {
        String key = "dmz_" + role + "_uuid";
        return host.level.m_6443_(Villager.class, null, v -> v.m_6162_() && v.getPersistentData().m_128403_(key)
                && parent.equals(v.getPersistentData().m_128342_(key)));
    }

    static void character(Villager v, String race, String gender) {
        VillagerCharacterData.save(v, VillagerCharacterData.createForRace(race, gender));
    }

    @Test
    void trainingFromTechniquesScreenUnlocksAFormThatTransformThenUses() {
        Villager v = host.spawnVillager(2, 0);
        character(v, "human", "male");
        // Read first so the check is relative: each TRAIN press adds 10 points, giving start + 30
        // after three.
        int start = VillagerTPData.get(v);
        host.client.m_91152_(new VillagerSkillsScreen(null, v.m_19879_()));
        for (int i = 0; i < 3; i++) press("TRAIN");
        assertEquals(start + 30, VillagerTPData.get(v));
        // At 30 points hudForm with 1 is still empty.
        assertEquals("", VillagerTrainingData.hudForm(v, 1));
        // Counted just before the fourth press, so only particles from the unlock can raise the
        // total.
        int particles = host.client.f_91073_.particles.size();
        press("TRAIN"); // 40 points reach Full Power
        assertEquals("full_power", VillagerTrainingData.hudForm(v, 1));
        assertTrue(host.client.f_91073_.particles.size() > particles, "transformation shown on the client");
        VillagerCharacterData.joinSquad(v, player.m_20148_()); // a squad member obeys its leader
        send(new NpcChatRequestPacket(v.m_19879_(), "transform"));
        // The chat request names the form by its display name "Full Power", while hudForm reports
        // it as "full_power".
        assertEquals("Full Power", v.getPersistentData().m_128461_("dmz_active_form"));
    }

    @Test
    void groupScreenJoinsAndOnlyTheLeaderDismisses() {
        Villager v = host.spawnVillager(2, 1);
        host.client.m_91152_(new PlayerGroupScreen(null, v.m_19879_()));
        // At -1 hearts the join order is refused; the +201 that follows brings hearts to 200,
        // which is enough for the villager to accept.
        NpcRelationshipData.add(v, player.m_20148_(), -1);
        press("JOIN MY GROUP");
        assertFalse(VillagerSquadData.isMember(v), "joining is an order a distrustful villager refuses");
        NpcRelationshipData.add(v, player.m_20148_(), 201);
        press("JOIN MY GROUP");
        assertEquals(player.m_20148_(), VillagerSquadData.leader(v));
        press("DISMISS");
        assertFalse(VillagerSquadData.isMember(v));
        // Under a different leader the player's DISMISS is ignored and that leader stays.
        UUID other = UUID.randomUUID();
        VillagerCharacterData.joinSquad(v, other);
        press("DISMISS");
        assertEquals(other, VillagerSquadData.leader(v));
    }

    @Test
    void onlyARecordedParentRenamesOrRegendersTheChild() {
        Villager child = host.spawnVillager(1, 2), stranger = host.spawnVillager(2, 2);
        child.getPersistentData().m_128362_("dmz_father_uuid", player.m_20148_());
        character(child, "saiyan", "male");
        character(stranger, "saiyan", "male");
        host.client.m_91152_(new ChildEditMenuScreen(child.m_19879_()));
        // Types into the screen's first EditBox, whose text RENAME sends.
        host.client.f_91080_.m_6702_().stream().filter(w -> w instanceof EditBox).map(EditBox.class::cast).findFirst().orElseThrow().m_94144_("Gohan");
        press("RENAME");
        // GENDER turns this male child female; the race must survive the change.
        press("GENDER");
        assertEquals("Gohan", child.m_7755_().getString());
        assertEquals("female", VillagerCharacterData.get(child).getGender());
        assertEquals("saiyan", VillagerCharacterData.get(child).getRace());
        // No tick follows this send, so both stranger packets are handled on the one tick inside
        // the send that comes next.
        NetworkHandler.CHANNEL.sendToServer(new RenameChildPacket(stranger.m_19879_(), "Gohan"));
        send(new UpdateChildDataPacket(stranger.m_19879_(), "female"));
        // No parent is recorded on the stranger, so both requests are refused.
        assertNotEquals("Gohan", stranger.m_7755_().getString());
        assertEquals("male", VillagerCharacterData.get(stranger).getGender());
    }

    @Test
    void appearanceScreenStoresSkinAndClothingAndSyncsThem() {
        Villager v = host.spawnVillager(3, 1);
        host.client.m_91152_(new VillagerAppearanceScreen(null, v.m_19879_()));
        // One press each must leave "pale" and "orange_gi", the values asserted below.
        press("SKIN");
        press("CLOTHING");
        send(new UpdateVillagerAppearancePacket(v.m_19879_(), "purple")); // no such skin: refused
        // reduce keeps the later element each time, giving the last sync for this villager; it
        // must match the server data, so the refused "purple" was neither stored nor synced.
        var sync = (VillagerReplacerClientSync) NetworkHandler.CHANNEL.sent.stream()
                .filter(p -> p instanceof VillagerReplacerClientSync s && s.entityId() == v.m_19879_()).reduce((a, b) -> b).orElseThrow();
        for (var data : List.of(v.getPersistentData(), sync.payload().data())) {
            assertEquals("pale", data.m_128461_("dmz_appearance"));
            assertEquals("orange_gi", data.m_128461_("dmz_clothing"));
        }
    }

    @Test
    void namekianEggAndMarriedBabyEachGiveOneChildPerCooldown() {
        // The cooldown key lives on the shared player, so it is cleared before any request that
        // must succeed.
        player.getPersistentData().m_128473_("dmz_family_next_child");
        stats().setRaceName("human");
        stats().setGender("male");
        host.client.m_91152_(new ChildEditMenuScreen(host.spawnVillager(3, 3).m_19879_()));
        // Counted first because other tests can leave children that name this player as father.
        int before = babies("father", player.m_20148_()).size();
        press("NAMEKIAN EGG"); // a human lays no egg
        // Stats hold "Namekian" here, while the child's race is checked as lowercase "namekian"
        // below.
        stats().setRaceName("Namekian");
        press("NAMEKIAN EGG");
        press("NAMEKIAN EGG"); // cooldown
        List<Villager> mine = babies("father", player.m_20148_());
        // Three presses give exactly one child: neither the human attempt nor the attempt during
        // the cooldown produces one.
        assertEquals(before + 1, mine.size());
        assertTrue(mine.stream().anyMatch(b -> VillagerCharacterData.get(b).getRace().equals("namekian")));

        // Cleared again so the egg's cooldown cannot be what stops the first
        // ProduceVillagerPacket.
        player.getPersistentData().m_128473_("dmz_family_next_child");
        stats().setRaceName("human");
        Villager wife = host.spawnVillager(1, -2);
        character(wife, "human", "female");
        send(new ProduceVillagerPacket(wife.m_19879_()));
        assertTrue(babies("mother", wife.m_20148_()).isEmpty(), "not married");
        // Married status is set directly instead of through the relationship actions.
        NpcRelationshipData.status(wife, player.m_20148_(), NpcRelationshipData.Status.MARRIED);
        send(new ProduceVillagerPacket(wife.m_19879_()));
        Villager baby = babies("mother", wife.m_20148_()).get(0);
        // The same child records both parents: the wife as mother and the player as father.
        assertTrue(babies("father", player.m_20148_()).contains(baby));
        assertEquals("human", VillagerCharacterData.get(baby).getRace());
    }

    @Test
    void playerRequestsChangeTheSendersOwnState() {
        send(new CreateDragonBallSetPacket());
        // Each ball of the set must turn up in some slot, found by scanning every index of the
        // player's container.
        for (var ball : ModBlocks.PLAYER_DRAGON_BALLS)
            assertTrue(IntStream.range(0, player.m_150109_().m_6643_()).anyMatch(i -> player.m_150109_().m_8020_(i).m_150930_(ball.get().m_5456_())));
        send(new SetPlayerGenderPacket("female"));
        // An unknown gender is refused, so the female set just before stays.
        send(new SetPlayerGenderPacket("robot"));
        assertEquals("female", stats().getGender());
        // Read first because earlier toggles on the shared player may have left it either way; the
        // check is only that one toggle flips it.
        boolean was = KiTemperatureResistanceEvents.active(player);
        send(new ToggleTemperatureControlPacket());
        assertEquals(!was, KiTemperatureResistanceEvents.active(player));
    }

    @Test
    void clientBoundPacketsReachTheClientAndAreRefusedTowardTheServer() {
        Villager v = host.spawnVillager(4, 2);
        var to = PacketDistributor.PLAYER.with(() -> player);
        // Five client-bound packets are queued to this player and all of them are delivered on the
        // single tick that follows.
        for (Object p : List.of(new CorpseAppearancePacket(77, "green"), new DragonBallScalePacket(2.5F), new OmniRadarPacket(List.of(new BlockPos(1, 2, 3))),
                new CelestialConfigPacket("minecraft:the_end", 6000L), new ActivateNpcConversationPacket(v.m_19879_()))) NetworkHandler.CHANNEL.send(to, p);
        host.tick(1);
        assertEquals("green", CorpseDmzRenderEvents.appearance(77));
        assertEquals(2.5F, ClientPacketHandlers.dragonBallScale);
        assertEquals(List.of(new BlockPos(1, 2, 3)), ClientPacketHandlers.radarPositions);
        // Dimension and day time are compared as one string, here "minecraft:the_end 6000".
        assertEquals("minecraft:the_end " + 6000L, ClientPacketHandlers.celestialDimension + " " + ClientPacketHandlers.celestialDayTime);
        assertInstanceOf(NpcTalkMenuScreen.class, host.client.f_91080_);
        // A client-bound packet sent toward the server is refused with IllegalStateException
        // instead of being delivered.
        assertThrows(IllegalStateException.class, () -> NetworkHandler.CHANNEL.sendToServer(new DragonBallScalePacket(1.0F)));
    }
}
