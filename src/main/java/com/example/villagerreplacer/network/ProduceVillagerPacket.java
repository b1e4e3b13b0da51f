package com.example.villagerreplacer.network;

import com.dragonminez.common.stats.StatsCapability;
import com.example.villagerreplacer.compat.DmzGenerationsAge;
import com.example.villagerreplacer.data.NpcRelationshipData;
import com.example.villagerreplacer.data.VillagerCharacterData;
import com.example.villagerreplacer.event.FamilyCreationEvents;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request: a player MARRIED to the villager has a baby villager with it, under /dmzfamily's
 * pairing rule and the player's family cooldown.
 */
public record ProduceVillagerPacket(int entityId) {
    /** Shared with /dmzfamily: wall-clock milliseconds of the next allowed child. */
    private static final String COOLDOWN = "dmz_family_next_child";

    public static void encode(ProduceVillagerPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
    }

    public static ProduceVillagerPacket decode(FriendlyByteBuf buf) {
        return new ProduceVillagerPacket(buf.readInt());
    }

    public static void handle(ProduceVillagerPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> run(context.getSender(), packet));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player, ProduceVillagerPacket request) {
        Villager npc = VillagerReplacerClientSync.nearby(player, request.entityId);
        if (npc == null) return;
        if (NpcRelationshipData.get(npc, player.m_20148_()).status() != NpcRelationshipData.Status.MARRIED) {
            msg(player, "You must be married to " + npc.m_7755_().getString() + " to start a family.");
            return;
        }
        String playerRace = race(player), npcRace = VillagerCharacterData.get(npc).getRace();
        String playerGender = player.getCapability(StatsCapability.INSTANCE)
                .map(s -> "female".equalsIgnoreCase(s.getCharacter().getGender()) ? "female" : "male").orElse("male");
        boolean npcFemale = "female".equalsIgnoreCase(VillagerCharacterData.get(npc).getGender());
        // The same pairing rule as /dmzfamily: one male and one female parent of fertile races.
        if (playerGender.equals("female") == npcFemale || !FamilyCreationEvents.compatible(playerRace, npcRace)) {
            msg(player, "A compatible male and female pair is required.");
            return;
        }
        String childRace = VillagerCharacterData.childRace(playerRace, npcRace);
        if (childRace.isBlank()) childRace = npcRace;
        Entity father = npcFemale ? player : npc, mother = npcFemale ? npc : player;
        Villager child = spawnChild(player, childRace, npc.m_217043_().m_188499_() ? "male" : "female", father, mother);
        if (child != null) msg(player, "You and " + npc.m_7755_().getString() + " welcomed a child.");
    }

    /**
     * Spawns a newborn villager of the race beside the player and starts the player's family
     * cooldown. Returns null, after telling the player, while the cooldown runs.
     */
    static Villager spawnChild(ServerPlayer player, String race, String gender, Entity father, Entity mother) {
        // 24 hours of wall-clock time, as /dmzfamily sets it.
        if (System.currentTimeMillis() < player.getPersistentData().m_128454_(COOLDOWN)) {
            msg(player, "Your family must wait before having another child.");
            return null;
        }
        ServerLevel level = player.m_284548_();
        Villager child = EntityType.f_20492_.m_20615_(level);
        if (child == null) return null;
        child.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0);
        child.m_6863_(true);
        VillagerCharacterData.save(child, VillagerCharacterData.createForRace(race, gender));
        parent(child.getPersistentData(), "father", father);
        parent(child.getPersistentData(), "mother", mother);
        DmzGenerationsAge.markNewborn(child);
        level.m_7967_(child);
        player.getPersistentData().m_128356_(COOLDOWN, System.currentTimeMillis() + 86_400_000L);
        return child;
    }

    /** The player's normalized DragonMineZ race; a player without stats counts as human. */
    static String race(ServerPlayer player) {
        return player.getCapability(StatsCapability.INSTANCE)
                .map(s -> VillagerCharacterData.normalizeRace(s.getCharacter().getRaceName()).toLowerCase(Locale.ROOT))
                .orElse("human");
    }

    static void msg(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_(text), false);
    }

    private static void parent(CompoundTag data, String role, Entity parent) {
        if (parent == null) return;
        data.m_128362_("dmz_" + role + "_uuid", parent.m_20148_());
        data.m_128359_("dmz_" + role + "_name", parent.m_7755_().getString());
    }
}
