/*
 * Registers /dmzfamily propose and accept. A proposal stores the proposer's UUID on the target,
 * and an accept must name that proposer; it then spawns a baby villager at the mother. The
 * proposal is cleared before the remaining checks, so an accept that fails on distance, cooldown
 * or compatibility needs a new proposal. On success the child gets both parents' UUIDs and names,
 * and both players get the same 24-hour cooldown timestamp. Race and gender come from the stats
 * capability, with a human male as the default when it is absent.
 */
package com.example.villagerreplacer.event;

import com.dragonminez.common.stats.StatsCapability;
import com.example.villagerreplacer.compat.DmzGenerationsAge;
import com.example.villagerreplacer.data.VillagerCharacterData;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Lets two players create a villager child through a propose/accept command pair. */
@Mod.EventBusSubscriber(modid = "villager_replacer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FamilyCreationEvents {
    /**
     * Stored on the recipient as a single value, so a newer proposal replaces an older one.
     */
    private static final String PROPOSAL = "dmz_family_proposal_from";
    /**
     * Holds an epoch-millisecond time before which the player cannot have another child.
     */
    private static final String COOLDOWN = "dmz_family_next_child";

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // word() takes a single token, so the player name cannot contain spaces.
        event.getDispatcher().register(Commands.m_82127_("dmzfamily")
                .then(Commands.m_82127_("propose").then(Commands.m_82129_("player", StringArgumentType.word()).executes(c -> propose(c.getSource().m_81375_(), StringArgumentType.getString(c, "player")))))
                .then(Commands.m_82127_("accept").then(Commands.m_82129_("player", StringArgumentType.word()).executes(c -> accept(c.getSource().m_81375_(), StringArgumentType.getString(c, "player"))))));
    }

    private static int propose(ServerPlayer from, String name) {
        ServerPlayer to = from.f_8924_.m_6846_().m_11255_(name);
        if (to == null || to == from) { msg(from, "That player is not available."); return 0; }
        to.getPersistentData().m_128362_(PROPOSAL, from.m_20148_());
        msg(to, from.m_7755_().getString() + " wants to start a family with you. Use /dmzfamily accept " + from.m_7755_().getString());
        msg(from, "Family proposal sent to " + to.m_7755_().getString() + ".");
        return 1;
    }

    private static int accept(ServerPlayer accepting, String name) {
        ServerPlayer other = accepting.f_8924_.m_6846_().m_11255_(name);
        // All three must hold: the named player is found, a proposal is stored, and it came from
        // that player.
        if (other == null || !accepting.getPersistentData().m_128403_(PROPOSAL) || !accepting.getPersistentData().m_128342_(PROPOSAL).equals(other.m_20148_())) {
            msg(accepting, "There is no matching family proposal."); return 0;
        }
        // Cleared before the distance and cooldown checks, so those failures also use up the
        // proposal.
        accepting.getPersistentData().m_128473_(PROPOSAL);
        // Uses the same measure as the 32-block rival check, where 1024 is 32 squared, so 256
        // corresponds to 16 blocks.
        if (accepting.m_20280_(other) > 256) { msg(accepting, "Both parents must be nearby."); return 0; }
        // The cooldown of either parent blocks the child.
        if (System.currentTimeMillis() < accepting.getPersistentData().m_128454_(COOLDOWN) || System.currentTimeMillis() < other.getPersistentData().m_128454_(COOLDOWN)) {
            msg(accepting, "Your family must wait before having another child."); return 0;
        }
        Identity a = identity(accepting), b = identity(other);
        // identity only yields "female" or "male", so with different genders exactly one parent is
        // female.
        if (a.gender.equals(b.gender) || !compatible(a.race, b.race)) {
            msg(accepting, "A compatible male and female pair is required."); return 0;
        }
        ServerPlayer mother = a.gender.equals("female") ? accepting : other;
        String childRace = VillagerCharacterData.childRace(a.race, b.race);
        // A blank child race falls back to the accepting player's race.
        if (childRace.isBlank()) childRace = a.race;
        Villager child = EntityType.f_20492_.m_20615_(mother.m_284548_());
        // Returns before any cooldown is set, although the proposal has already been cleared.
        if (child == null) return 0;
        child.m_7678_(mother.m_20185_(), mother.m_20186_(), mother.m_20189_(), mother.m_146908_(), 0);
        child.m_6863_(true);
        child.m_6518_(mother.m_284548_(), mother.m_284548_().m_6436_(child.m_20183_()), MobSpawnType.BREEDING, null, null);
        // The child's gender is a random coin flip, independent of the parents.
        VillagerCharacterData.save(child, VillagerCharacterData.createForRace(childRace, child.m_217043_().m_188499_() ? "male" : "female"));
        // Records both parents on the child as UUIDs, and as father and mother for the bio, the
        // family tree and the AI prompts. m_6518_ posts no spawn event, so the child is marked
        // newborn here.
        child.getPersistentData().m_128362_("dmz_player_parent_one", accepting.m_20148_());
        child.getPersistentData().m_128362_("dmz_player_parent_two", other.m_20148_());
        ServerPlayer father = mother == accepting ? other : accepting;
        child.getPersistentData().m_128362_("dmz_father_uuid", father.m_20148_());
        child.getPersistentData().m_128359_("dmz_father_name", father.m_7755_().getString());
        child.getPersistentData().m_128362_("dmz_mother_uuid", mother.m_20148_());
        child.getPersistentData().m_128359_("dmz_mother_name", mother.m_7755_().getString());
        DmzGenerationsAge.markNewborn(child);
        // The child is added to the level only after all of its data and the newborn mark are in
        // place.
        mother.m_284548_().m_7967_(child);
        // 86,400,000 ms is 24 hours, and both parents get the same end time.
        long next = System.currentTimeMillis() + 86_400_000L;
        accepting.getPersistentData().m_128356_(COOLDOWN, next);
        other.getPersistentData().m_128356_(COOLDOWN, next);
        msg(accepting, "Your family welcomed a child."); msg(other, "Your family welcomed a child.");
        return 1;
    }

    /**
     * Both normalized races must be fertile; for example any race containing "majin" makes the
     * pair incompatible.
     */
    public static boolean compatible(String first, String second) {
        String a = norm(first), b = norm(second);
        return fertile(a) && fertile(b);
    }
    /**
     * A blank race counts as infertile, so an unknown race cannot breed.
     */
    private static boolean fertile(String r) { return !r.isBlank() && !r.contains("namek") && !r.contains("frost") && !r.contains("bioandroid") && !r.contains("bio_android") && !r.contains("majin"); }
    private static String norm(String s) { return VillagerCharacterData.normalizeRace(s).toLowerCase(Locale.ROOT); }
    private static Identity identity(ServerPlayer p) {
        // Any gender other than "female" (case-insensitive) becomes "male".
        return p.getCapability(StatsCapability.INSTANCE).map(s -> new Identity(norm(s.getCharacter().getRaceName()), "female".equalsIgnoreCase(s.getCharacter().getGender()) ? "female" : "male")).orElse(new Identity("human", "male"));
    }
    private static void msg(ServerPlayer p, String text) { p.m_5661_(Component.m_237113_(text), false); }

    private FamilyCreationEvents() {}

    private record Identity(String race, String gender) {}
}
