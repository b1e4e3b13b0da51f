/*
 * Starts short, chat-visible conversations between pairs of nearby villagers on the server. Each
 * villager's tick handler checks once every 100 ticks and picks the nearest eligible partner. It
 * then puts both villagers on a shared cooldown stored in their persistent data and raises their
 * friendship with each other. The lines come either from an asynchronous AI request cleaned by
 * cleanLine, or from the fixed topic table in conversation. schedule then passes them one by one
 * to speak on the server thread, where even-index lines belong to the initiator and odd-index
 * lines to the partner.
 */
package com.example.villagerreplacer.event;

import com.example.villagerreplacer.api.NpcAiApi;
import com.example.villagerreplacer.data.NpcAiIdentityContext;
import com.example.villagerreplacer.data.NpcDialogueConfig;
import com.example.villagerreplacer.data.NpcFriendshipData;
import com.example.villagerreplacer.data.VillagerCivilizationData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Occasional villager-to-villager conversations, shown in chat to nearby players. */
@Mod.EventBusSubscriber(modid = "villager_replacer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NpcAmbientConversationEvents {
    /**
     * Persistent-data key holding the game time before which the villager may neither start nor
     * join a conversation; a villager that has never talked reads 0 here, so it is eligible at
     * once.
     */
    private static final String NEXT_TALK = "dmz_next_ambient_talk";

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        // The tick gate passes only once in 100 ticks, offset by entity id so checks are spread
        // out: a villager with id 1234 checks when its tick count modulo 100 is 34. Client-side
        // copies and sleeping, targeting or hiding villagers are skipped.
        if (!(event.getEntity() instanceof Villager villager) || villager.m_9236_().f_46443_
                || villager.m_5803_() || villager.m_5448_() != null
                || villager.getPersistentData().m_128471_("dmz_civilian_hiding")
                || villager.f_19797_ % 100 != Math.floorMod(villager.m_19879_(), 100)
                || !(villager.m_9236_() instanceof ServerLevel level)) return;
        long now = level.m_46467_();
        // The 1-in-6 roll means an idle villager off cooldown starts a talk on average once per
        // six checks, about 600 ticks.
        if (now < villager.getPersistentData().m_128454_(NEXT_TALK) || villager.m_217043_().m_188503_(6) != 0) return;
        // The search box is the villager's block inflated by 7 on every side, 15 blocks across.
        // The partner must be alive, awake, not targeting anything, off cooldown and not hiding,
        // and the closest by squared distance wins.
        Villager partner = level.m_6443_(Villager.class, new AABB(villager.m_20183_()).m_82400_(7),
                        other -> other != villager && other.m_6084_() && !other.m_5803_()
                                && other.m_5448_() == null && now
                                >= other.getPersistentData().m_128454_(NEXT_TALK)
                                && !other.getPersistentData()
                                .m_128471_("dmz_civilian_hiding"))
                .stream().min(Comparator.comparingDouble(villager::m_20280_)).orElse(null);
        // A villager only initiates with a partner whose UUID compares higher, so two villagers
        // that are each other's nearest cannot both start a conversation with each other.
        if (partner == null || villager.m_20148_().compareTo(partner.m_20148_()) > 0) return;
        // 1200 ticks is one minute at 20 ticks per second. Writing the same deadline to both
        // villagers keeps either from being chosen as a partner by a third villager until it
        // passes.
        long next = now + 1200L;
        villager.getPersistentData().m_128356_(NEXT_TALK, next);
        partner.getPersistentData().m_128356_(NEXT_TALK, next);
        villager.getPersistentData().m_128359_("dmz_current_task", "Talking with " + partner.m_7755_().getString());
        partner.getPersistentData().m_128359_("dmz_current_task", "Talking with " + villager.m_7755_().getString());
        // Friendship grows by 5 in both directions before any line is spoken, so it counts even if
        // speak later drops every line.
        NpcFriendshipData.add(villager, partner, 5);
        NpcFriendshipData.add(partner, villager, 5);
        if (NpcDialogueConfig.get().enabled) {
            // The prompt is read here; only the AI call runs off the server thread. Its result is
            // posted back through m_7654_().execute, so the fallback and scheduling run on the
            // server thread. If fewer than two lines survive, the first four fixed lines are used;
            // conversation always returns at least four, and six- and eight-line topics are cut.
            aiConversation(villager, partner).thenAccept(lines -> level.m_7654_().execute(() -> schedule(level,
                    villager, partner, lines.size() >= 2 ? lines : conversation(villager, partner).subList(0, 4))));
        } else {
            // Without AI dialogue, the fixed lines are scheduled at once and keep their full
            // length of four, six or eight lines.
            schedule(level, villager, partner, conversation(villager, partner));
        }
    }

    /**
     * Line i is released after i × 1200 milliseconds of real time on the shared delayed executor
     * and is then handed to the server thread. Four lines go out at 0, 1.2, 2.4 and 3.6 seconds,
     * measured in wall-clock time rather than game ticks.
     */
    private static void schedule(ServerLevel level, Villager villager, Villager partner, List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            // A fresh copy of the loop counter is needed because the lambdas can capture only
            // effectively final locals.
            int index = i;
            java.util.concurrent.CompletableFuture
                    .delayedExecutor(i * 1200L, java.util.concurrent.TimeUnit.MILLISECONDS)
                    .execute(
                            () -> level.m_7654_().execute(() -> speak(level, villager, partner, lines.get(index),
                                    index % 2 == 0)));
        }
    }

    /**
     * Reads names, jobs, weather and identity on the calling thread, then asks the AI off it and
     * keeps at most four cleaned lines.
     */
    private static java.util.concurrent.CompletableFuture<List<String>> aiConversation(Villager villager, Villager partner) {
        String villagerName = villager.m_7755_().getString(), partnerName = partner.m_7755_().getString();
        String villagerJob = VillagerCivilizationData.getJob(villager).displayName(),
                partnerJob = VillagerCivilizationData.getJob(partner).displayName();
        String weather = villager.m_9236_().m_46470_() ? "A thunderstorm is happening right now."
                : villager.m_9236_().m_46471_() ? "It is raining right now."
                        : "The weather is clear right now.";
        // The system text carries both identity descriptions and a weather sentence chosen the
        // same way as in conversation: thunder first, then rain, otherwise clear.
        String system = "Write a natural conversation between two real people in their world. "
                + NpcAiIdentityContext.describe(villager) + NpcAiIdentityContext.describe(partner)
                + "Treat those canonical facts as absolute. Neither person knows about games, NPCs, Minecraft, DragonMineZ, mods, prompts, or code. Never invent spouses, romance, children, relatives, or adult experiences that conflict with them. "
                + weather + " They can see and naturally acknowledge the current weather. "
                + "Never use roleplay actions, asterisks, quotes, or narration.";
        // The prompt asks for A: and B: labels. cleanLine strips these, and speak assigns speakers
        // purely by position in the list.
        String prompt = "Write exactly four very short lines for two nearby villagers talking casually. " + villagerName
                + " is a " + villagerJob + "; " + partnerName + " is a " + partnerJob + ". Alternate speakers exactly as A:, B:, A:, B:. "
                + "Use the names naturally. Keep it village-safe and under 90 characters per line.";
        // supplyAsync without an executor runs on the common fork-join pool, so the AI call and
        // the parsing stay outside the server tick.
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            String reply = NpcAiApi.reply(villager, null, system, java.util.Collections.emptyList(), prompt);
            List<String> lines = new ArrayList<>();
            // Carriage returns become newlines so both CRLF and lone CR endings split. The empty
            // pieces this creates are discarded by the isBlank check.
            for (String raw : reply.replace('\r', '\n').split("\\n")) {
                String line = cleanLine(raw, villagerName, partnerName);
                // Lines that clean down to nothing, such as a bare label or a pure asterisk
                // action, are dropped here together with lines starting with either fixed phrase.
                if (!line.isBlank() && !line.startsWith("I tried to answer") && !line.startsWith("I couldn't reach")) {
                    lines.add(line);
                }
                // The cap counts only kept lines, so a reply with a dropped opening line can still
                // yield four usable lines from further down.
                if (lines.size() == 4) break;
            }
            return lines;
        });
    }

    private static String cleanLine(String raw, String firstName, String secondName) {
        // Removes one leading A: or B: label in either case, with any surrounding spaces: " b :
        // Nice day" becomes "Nice day".
        String line = raw.replaceFirst("(?i)^\\s*[AB]\\s*:\\s*", "").trim();
        String names = "(?:" + java.util.regex.Pattern.quote(firstName) + "|"
                + java.util.regex.Pattern.quote(secondName) + ")";
        // Strips up to three stacked name prefixes and stops once a pass changes nothing. With
        // names Ann and Bo, "Ann: Bo: hi" becomes "hi" after two passes, and the third pass
        // breaks.
        for (int i = 0; i < 3; i++) {
            String cleaned = line.replaceFirst("(?i)^\\s*" + names + "\\s*:\\s*", "").trim();
            if (cleaned.equals(line)) break;
            line = cleaned;
        }
        // Deletes each starred span such as "*waves*" along with its text; a lone unmatched
        // asterisk stays.
        line = line.replaceAll("\\*[^*]*\\*", "").trim();
        // The length test keeps a line made of a single quote character, which both starts and
        // ends with it, from being sliced to an invalid range. At most one wrapping pair is
        // removed, straight or curly.
        if (line.length() >= 2 && ((line.startsWith("\"") && line.endsWith("\""))
                || (line.startsWith("“") && line.endsWith("”")))) {
            line = line.substring(1, line.length() - 1).trim();
        }
        return line;
    }

    private static List<String> conversation(Villager villager, Villager partner) {
        String villagerName = villager.m_7755_().getString(), partnerName = partner.m_7755_().getString();

        // Weather-specific (overrides all other conversations)
        if (villager.m_9236_().m_46470_()) {
            // Thunder is tested before rain, so a storm gets the storm lines. Both weather sets
            // have exactly four lines.
            return List.of(
                    "That thunder is getting close.",
                    "Let's stay under cover until it passes.",
                    "Good idea. The storm sounds rough.",
                    "We'll check outside when it quiets down.");
        }
        if (villager.m_9236_().m_46471_()) {
            return List.of(
                    "The rain hasn't let up yet.",
                    "At least the crops will appreciate it.",
                    "True, but I'm staying beneath a roof.",
                    "Come find me when the sky clears.");
        }

        // Status comes from this villager's friendship record about the partner, or "Acquaintance"
        // when none exists. It only matters for topic 9, where only "Best Friend" and "Close
        // Friend" change the outcome.
        String status = NpcFriendshipData.all(villager).stream().filter(f -> f.id().equals(partner.m_20148_()))
                .findFirst().map(NpcFriendshipData.Friend::status).orElse("Acquaintance");

        // Random topic; the last slot falls through to friendship/job dialogue
        int topic = villager.m_217043_().m_188503_(10);
        // Topic 0 always returns. Only topic 9 (1 in 10) reaches the friendship and job lines.
        if (topic == 0) {
            // Environmental commentary
            String environment = KaioGravityCompatEvents.environmentDescription(villager);
            // Any environment description containing "dark" or "night" selects the cold lines.
            // Otherwise the greeting lines are used, and they can praise the weather because rain
            // and thunder already returned above.
            if (environment.contains("dark") || environment.contains("night")) {
                return List.of(
                        "It's rather chilly here.",
                        "The dark side always feels colder.",
                        "At least it's peaceful.",
                        "True. Daylight feels very far away from here.");
            } else {
                return List.of(
                        "Hey, " + partnerName + "!",
                        "Oh, hi " + villagerName + ".",
                        "Beautiful weather today, isn't it?",
                        "It is. Makes me want to explore beyond the village.");
            }
        }

        if (topic == 1) {
            return List.of(
                    "Did you hear that noise last night?",
                    "I did. I thought it might be a monster.",
                    "Should we tell the guards?",
                    "Already did. They're checking the walls today.");
        }
        if (topic == 2) {
            return List.of(
                    "Have you eaten yet?",
                    "Not since this morning.",
                    "Come with me. I saved some bread.",
                    "Really? Thanks, " + villagerName + ". I owe you one.");
        }
        if (topic == 3) {
            return List.of(
                    "I've been thinking about getting stronger.",
                    "Then train with me tomorrow.",
                    "You won't go easy on me, will you?",
                    "Not a chance—but I'll help you back up.");
        }
        if (topic == 4) {
            return List.of(
                    "Hi!",
                    "Hi.",
                    "...That's all?",
                    "I was trying to sound mysterious.",
                    "It needs work.",
                    "I knew you were going to say that.");
        }
        if (topic == 5) {
            return List.of(
                    "Where would you go if you could travel anywhere?",
                    "Somewhere quiet, with mountains and a clear sky.",
                    "I'd choose a city full of strange food.",
                    "Then we'd better visit both someday.");
        }
        if (topic == 6) {
            return List.of(
                    "Something feels different around here lately.",
                    "Different in a good way or a bad way?",
                    "I'm not sure yet. Everyone seems busier.",
                    "Whatever happens, the village will face it together.");
        }
        if (topic == 7) {
            return List.of(
                    "Do you think people can really change?",
                    "I think they can, if someone gives them a reason.",
                    "Even after a serious mistake?",
                    "Especially then, if they truly make things right.");
        }
        if (topic == 8) {
            return List.of(
                    "Morning, " + partnerName + "! You look tired.",
                    "I stayed up watching the stars.",
                    "See anything interesting?",
                    "A light crossed the sky faster than any bird. I wonder what it was.");
        }

        // Friendship-aware conversations
        if ("Best Friend".equals(status) || "Close Friend".equals(status)) {
            return List.of(
                    "Hello, my friend!",
                    "Hi, " + villagerName + "! It's good to see you.",
                    "How have things been going?",
                    "Pretty well. I've been keeping busy around here.",
                    "Have you had enough food and rest?",
                    "I have. Thanks for always checking on me.",
                    "Of course. That's what friends are for.",
                    "Let's catch up again soon!");
        }

        // Job/profession-based conversations
        String villagerJob = VillagerCivilizationData.getJob(villager).displayName();
        String partnerJob = VillagerCivilizationData.getJob(partner).displayName();
        // Generic chat is used when the jobs differ or both are Civilian, so only two villagers
        // sharing a non-Civilian job reach the job lines below.
        if (!villagerJob.equals(partnerJob) || villagerJob.equals("Civilian")) {
            return List.of(
                    "Hello, " + partnerName + ".",
                    "Hi, " + villagerName + "!",
                    "How is your day going?",
                    "Good so far. Thanks for asking!",
                    "Anything interesting happen lately?",
                    "Nothing unusual, but I'm keeping my eyes open.",
                    "Do you have plans for later?",
                    "I might get some food, then visit the others.");
        }
        // Both villagers share villagerJob here, so the lower-cased name fits either speaker: a
        // shared job shown as "Farmer" gives "How is the farmer work going?".
        return List.of(
                "Hello, " + partnerName + ".",
                "Hi, " + villagerName + "! How is the " + villagerJob.toLowerCase() + " work going?",
                "It's been a busy day, but I'm making progress.",
                "Same here. We should help each other sometime.",
                "I'd like that.",
                "Good! We'll make the work easier together.");
    }

    private static void speak(ServerLevel level, Villager villager, Villager partner, String text, boolean first) {
        Villager speaker = first ? villager : partner;
        // A line is skipped if its speaker has died or the pair is more than 10 blocks apart
        // (squared distance 100). Each later line runs its own check, so speech resumes if the
        // pair comes back together.
        if (!speaker.m_6084_() || villager.m_20280_(partner) > 100) return;
        // The name prefix and the text share one colour: aqua for the initiator and light purple
        // for the partner.
        Component line = Component.m_237113_(speaker.m_7755_().getString() + ": ")
                .m_130940_(first ? ChatFormatting.AQUA : ChatFormatting.LIGHT_PURPLE)
                .m_7220_(Component.m_237113_(text).m_130940_(first ? ChatFormatting.AQUA : ChatFormatting.LIGHT_PURPLE));
        // Only players within 16 blocks of the speaker (squared distance 256) receive the line, as
        // a system message.
        for (ServerPlayer player : level.m_6907_())
            if (player.m_20280_(speaker) <= 256) player.m_213846_(line);
    }

    private NpcAmbientConversationEvents() {
    }
}
