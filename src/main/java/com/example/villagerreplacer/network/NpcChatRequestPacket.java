package com.example.villagerreplacer.network;

import com.example.villagerreplacer.ai.NpcDialogueActions;
import com.example.villagerreplacer.ai.VillagerCombatAI;
import com.example.villagerreplacer.api.NpcAiApi;
import com.example.villagerreplacer.api.NpcAiMessage;
import com.example.villagerreplacer.compat.DmzGenerationsAge;
import com.example.villagerreplacer.data.DmzFormCatalog;
import com.example.villagerreplacer.data.NpcAiIdentityContext;
import com.example.villagerreplacer.data.NpcDialogueMemory;
import com.example.villagerreplacer.data.NpcPersonalityData;
import com.example.villagerreplacer.data.NpcRelationshipData;
import com.example.villagerreplacer.data.NpcSkillCatalog;
import com.example.villagerreplacer.data.VillagerCharacterData;
import com.example.villagerreplacer.data.VillagerCombatData;
import com.example.villagerreplacer.data.VillagerTPData;
import com.example.villagerreplacer.data.VillagerTrainingData;
import com.example.villagerreplacer.event.NpcCommunityDefenseEvents;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Packet a client sends to speak to one villager. The message is limited to 512 characters both on
 * the wire and again in begin.
 */
public record NpcChatRequestPacket(int entityId, String message) {
    /**
     * This is a squared limit and is compared against the squared value from m_20280_. 64 means 8
     * blocks.
     */
    private static final double MAX_TALK_DISTANCE_SQR = 64.0D;
    /**
     * Each new line restarts this 1.1-second window, so only a pause of at least this long gets a
     * reply.
     */
    private static final long BUNDLE_DELAY_MILLIS = 1_100L;
    /**
     * Holds one bundle per player and villager pair. An entry leaves the map only through flush or
     * reactToThreat.
     */
    private static final ConcurrentHashMap<ConversationKey, PendingMessages> PENDING =
            new ConcurrentHashMap<>();

    /**
     * Keyed by both player and entity, so one player talking to two villagers builds two separate
     * bundles.
     */
    private record ConversationKey(UUID playerId, int entityId) {}

    // Collects lines sent in quick succession so they are answered in one reply.
    private static final class PendingMessages {
        private final StringBuilder text = new StringBuilder();
        /**
         * Counts appends. flush compares against it to tell whether a later line arrived.
         */
        private int version;

        /**
         * Returns the version after this append. For example, "hi", "you there?" and "hello" give
         * the text "hi\nyou there?\nhello" and version 3.
         */
        synchronized int add(String message) {
            if (!this.text.isEmpty()) this.text.append('\n');
            this.text.append(message);
            return ++this.version;
        }

        synchronized boolean isVersion(int version) {
            return this.version == version;
        }

        synchronized String combined() {
            return this.text.toString();
        }
    }

    public static void encode(NpcChatRequestPacket value, FriendlyByteBuf buf) {
        buf.writeInt(value.entityId);
        // A null message is written as an empty string, which begin then drops as blank. Keep 512
        // in step with decode.
        buf.m_130072_(value.message == null ? "" : value.message, 512);
    }

    public static NpcChatRequestPacket decode(FriendlyByteBuf buf) {
        // Uses the same 512 limit as encode.
        return new NpcChatRequestPacket(buf.readInt(), buf.m_130136_(512));
    }

    public static void handle(NpcChatRequestPacket value, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        // The sender may be null here. begin checks for that on the server thread.
        context.enqueueWork(() -> begin(context.getSender(), value));
        context.setPacketHandled(true);
    }

    /**
     * The checks run in a fixed order and the first one that returns true consumes the message.
     * Because apology runs before threat detection, an apology that repeats threat words is
     * answered as an apology.
     */
    private static void begin(ServerPlayer player, NpcChatRequestPacket request) {
        if (player == null) return;
        Entity entity = player.m_284548_().m_6815_(request.entityId);
        if (!(entity instanceof Villager npc)) return;
        String message = request.message == null ? "" : request.message.trim();
        if (message.isBlank()) return;
        // Cuts to 512 characters again because receiveServerMessage reaches this method without
        // going through decode.
        if (message.length() > 512) message = message.substring(0, 512);
        // The length cut runs before this check, so a long message from too far away is still
        // dropped after being cut.
        if (player.m_20280_(npc) > MAX_TALK_DISTANCE_SQR) return;
        // Teaching offers and threats are answered at once and never join a pending bundle.
        if (handleThreatApology(player, npc, request.entityId, message)) return;
        if (handleTeachingOffer(player, npc, request.entityId, message)) return;
        boolean familyThreat = isFamilyThreat(message);
        if (familyThreat || isDirectThreat(message)) {
            reactToThreat(player, npc, request.entityId, message, familyThreat);
            return;
        }
        if (handleSpokenCommand(player, npc, request.entityId, message)) return;
        var key = new ConversationKey(player.m_20148_(), request.entityId);
        // Lines that arrive within the delay share this same PendingMessages instance.
        var pending = PENDING.computeIfAbsent(key, ignored -> new PendingMessages());
        int version = pending.add(message);
        // Only the last message of a burst triggers a reply; earlier versions are skipped in flush.
        CompletableFuture.delayedExecutor(BUNDLE_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .execute(() -> player.m_20194_().execute(() ->
                        flush(player, key, pending, version)));
    }

    private static boolean handleSpokenCommand(
            ServerPlayer player,
            Villager npc,
            int entityId,
            String message){
        // Removing apostrophes lets "let's go" match "lets go".
        String command =
                message.toLowerCase(Locale.ROOT)
                        .replace("'", "");

        // Only the first matching branch is used. "protect me, attack them" therefore becomes
        // protect.
        if(command.contains("follow me")
                || command.contains("come with me")
                || command.contains("you coming")
                || command.contains("are you coming")
                || command.contains("coming with me")
                || command.contains("lets go")
                || command.contains("come on lets go"))
            command = "follow";

        else if (command.contains("stay here") || command.contains("wait here")
                || command.contains("stop following"))
            command = "stay";

        else if (command.contains("protect me") || command.contains("guard me"))
            command = "protect";

        else if (command.contains("return to base")
                || command.contains("base form")
                || command.contains("form down"))
            command = "base";

        else if (command.contains("transform") || command.contains("power up"))
            command = "transform";

        else if (command.matches(".*\\b(attack|fight|get them)\\b.*"))
            command = "attack";

        else return false;

        // Attack and protect are the commands passed to obeys as dangerous.
        boolean dangerous = command.equals("attack")
                || command.equals("protect");

        var personality =
                NpcPersonalityData.get(npc);

        boolean obey =
                NpcPersonalityData.obeys(
                        npc,
                        player,
                        dangerous);

        String reply;

        if (!obey) {
            reply = personality == NpcPersonalityData.Type.STUBBORN
                    ? "Why should I? You could kidnap me."
                    : personality == NpcPersonalityData.Type.CAUTIOUS
                    ? "I don't know... that doesn't sound safe."
                    : "No. I'm not taking orders from you.";
        } else {
            reply =
                    executeSpokenCommand(
                            player,
                            npc,
                            command,
                            personality);
        }

        // Both lines are stored so later AI prompts see this exchange.
        NpcDialogueMemory.add(npc, player.m_20148_(), "user", message);
        NpcDialogueMemory.add(npc, player.m_20148_(), "assistant", reply);
        NpcDialogueActions.play(npc, reply);
        // Follow, squad or form state may have changed, so tracking clients are re-synced before
        // the reply goes out.
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> npc),
                new VillagerReplacerClientSync(npc.m_19879_(),
                        VillagerSyncPayload.create(npc)));
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new NpcChatResponsePacket(
                        entityId,
                        npc.m_7755_().getString(),
                        reply));

        return true;
    }

    private static String executeSpokenCommand(
            ServerPlayer player,
            Villager npc,
            String command,
            NpcPersonalityData.Type personality){
        String okay = personality == NpcPersonalityData.Type.GULLIBLE
                ? "Uhm... okay?" : "All right.";

        switch (command) {

            case "follow" -> {
                // Follow stores both the owner and the flag. Stay clears both, so the two never
                // disagree.
                npc.getPersistentData()
                        .m_128362_("dmz_follow_owner",
                                player.m_20148_());

                npc.getPersistentData()
                        .m_128379_("dmz_following",true);

                npc.m_21573_().m_26573_();

                return okay;
            }

            case "stay" -> {
                npc.getPersistentData()
                        .m_128379_("dmz_following",false);

                npc.getPersistentData()
                        .m_128473_("dmz_follow_owner");

                npc.m_21573_().m_26573_();

                return okay + " I'll stay here.";
            }

            case "protect" -> {
                // Joins the speaking player's squad using the player's UUID.
                VillagerCharacterData.joinSquad(npc,player.m_20148_());
                return okay + " I'll protect you.";
            }

            case "base" -> {
                VillagerCharacterData.clearActiveForm(npc);
                return okay + " Returning to base form.";
            }

            case "transform" -> {

                String race =
                        VillagerCharacterData
                                .normalizeRace(
                                        VillagerCharacterData
                                                .displayRace(npc)
                                );

                // Uses the first HUD slot holding a form the villager has unlocked.
                for(int slot=1; slot<=3; slot++){

                    String id =
                            VillagerTrainingData
                                    .hudForm(npc,slot);

                    String group =
                            VillagerTrainingData
                                    .hudGroup(npc,slot);

                    // A slot is skipped when its id is blank or when hasForm reports the form is
                    // not unlocked.
                    if(!id.isBlank()
                            && VillagerTrainingData
                            .hasForm(npc,group,id)){

                        VillagerCharacterData
                                .setActiveForm(
                                        npc,
                                        group,
                                        id
                                );

                        TrainVillagerPacket
                                .playTransformation(
                                        npc,
                                        DmzFormCatalog.animation(
                                                race,
                                                group,
                                                id
                                        )
                                );

                        // Stops at the first usable slot, so later slots are never tried.
                        return "*powers up* "
                                + okay;
                    }
                }

                return "I can't transform. "
                        + "I don't have a usable form yet.";
            }

            case "attack" -> {
                // Picks the nearest candidate in the area built around the villager with 18.0 that
                // passes both filter checks. If none pass, the result is null.
                Monster target =
                        player.m_284548_()
                                .m_6443_(
                                        Monster.class,
                                        new AABB(
                                                npc.m_20183_()
                                        ).m_82400_(18.0),
                                        mob -> mob.m_6084_()
                                                && npc.m_21574_()
                                                .m_148306_(
                                                        mob
                                                )
                                )
                                .stream()
                                .min(
                                        Comparator.comparingDouble(
                                                npc::m_20280_
                                        )
                                )
                                .orElse(null);

                if(target==null){
                    return "Attack what? "
                            + "I don't see a threat nearby.";
                }

                npc.m_6710_(target);

                return "*gets into a defensive pose* "
                        + "I'm on it!";
            }
        }

        return okay;
    }

    /**
     * Lets server code speak for a player. It goes through begin, so the same distance check, cut
     * and bundling apply.
     */
    public static void receiveServerMessage(
            ServerPlayer player,
            Villager npc,
            String message){

        if(player==null||npc==null)
            return;

        begin(
                player,
                new NpcChatRequestPacket(
                        npc.m_19879_(),
                        message
                )
        );
    }

    private static boolean handleTeachingOffer(ServerPlayer player, Villager npc, int entityId, String message) {
        if (!NpcSkillCatalog.isTeachingOffer(message)) {
            return false;
        }

        var skill = NpcSkillCatalog.mentioned(message);

        String reply;

        // The checks run in order. An unnamed skill is asked about before the TP cost is checked.
        if (skill == null) {
            reply = "Which Ki technique did you want to teach me?";
        } else if (npc.m_6162_()) {
            reply = "I don't think I'm ready to learn " + skill.name() + " yet.";
        } else if (VillagerTrainingData.hasSkill(npc, skill.id())) {
            reply = "I already know " + skill.name() + ", but we can practice it together.";
        } else if (VillagerTPData.getEffective(npc, player) < skill.cost()) {
            reply = "...I don't want to learn it yet. I need more training first.";
        } else if (!VillagerTPData.spendEffective(npc, player, skill.cost())) {
            reply = "...I don't want to learn it yet. I need more training first.";
        } else {
            VillagerTrainingData.addSkill(
                    npc,
                    new VillagerTrainingData.Skill(
                            skill.id(),
                            skill.name(),
                            skill.description(),
                            skill.power(),
                            skill.ki(),
                            skill.cooldown()
                    )
            );
            reply = "I mean... sure! Teach me " + skill.name() + ". I'll start practicing it!";
            // Synced only here, because only a learned skill changes villager state.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> npc),
                    new VillagerReplacerClientSync(npc.m_19879_(), VillagerSyncPayload.create(npc))
            );
        }

        NpcDialogueMemory.add(npc, player.m_20148_(), "user", message);
        NpcDialogueMemory.add(npc, player.m_20148_(), "assistant", reply);
        NpcDialogueActions.play(npc, reply);

        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new NpcChatResponsePacket(entityId, npc.m_7755_().getString(), reply)
        );

        return true;
    }

    private static boolean isFamilyThreat(String message) {
        // Lowercases the text, drops apostrophes and collapses runs of whitespace. For example,
        // "Won't  hurt" becomes "wont hurt".
        String text = message.toLowerCase(Locale.ROOT).replace("'", "").replaceAll("\\s+", " ").trim();
        boolean family = text.matches(".*\\b(kid|kids|child|children|son|daughter|baby|family)\\b.*");
        boolean harm = text.matches(".*\\b(harm|hurt|kill|attack|murder|destroy|beat|slay)\\b.*")
                || text.contains("gonna get") || text.contains("coming for");
        boolean negated = text.contains("dont want to") || text.contains("do not want to")
                || text.contains("would never") || text.contains("wont harm") || text.contains("wont hurt")
                || text.contains("not going to");
        return family && harm && !negated;
    }

    private static boolean handleThreatApology(ServerPlayer player, Villager npc, int entityId, String message) {
        String text = message.toLowerCase(Locale.ROOT).replace("'", "");
        // Needs both an apology word and a joke word. "sorry, just joking" passes, but "sorry"
        // alone does not.
        boolean apology = (text.contains("sorry") || text.contains("my bad"))
                && (text.contains("joking") || text.contains("joke") || text.contains("didnt mean"));
        long threatTime = npc.getPersistentData().m_128454_("dmz_last_dialogue_event_time");
        String event = npc.getPersistentData().m_128461_("dmz_last_dialogue_event");
        // Only accepted within 1200 ticks of a recorded event that involved this player.
        if (!apology || !event.contains(player.m_36316_().getName())
                || npc.m_9236_().m_46467_() - threatTime > 1_200L) {
            return false;
        }
        // An apology answer plays no action and leaves any pending bundle alone.
        String reply = "I know you were joking, but don't threaten people like that.";
        NpcDialogueMemory.add(npc, player.m_20148_(), "user", message);
        NpcDialogueMemory.add(npc, player.m_20148_(), "assistant", reply);
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new NpcChatResponsePacket(entityId, npc.m_7755_().getString(), reply));
        VillagerCombatAI.forgive(npc, player);
        return true;
    }

    private static boolean isDirectThreat(String message) {
        String text = message.toLowerCase(Locale.ROOT).replace("'", "").replaceAll("\\s+", " ").trim();
        // "you" must directly follow the verb. "kill you" matches, but "kill them" does not.
        boolean threat = text.matches(".*\\b(kill|hurt|harm|attack|beat|murder|destroy) you\\b.*")
                || text.contains("coming for you") || text.contains("youre dead");
        boolean negated = text.contains("wont ") || text.contains("will not ")
                || text.contains("dont want to") || text.contains("would never");
        return threat && !negated;
    }

    private static void reactToThreat(ServerPlayer player, Villager npc, int entityId,
                                      String message, boolean familyThreat) {
        // Removing the entry makes the scheduled flush fail its remove(key, pending) check, so
        // lines queued before the threat are never answered.
        PENDING.remove(new ConversationKey(player.m_20148_(), entityId));
        String reply = npc.m_6162_() ? "Stay away from me!"
                : familyThreat ? "*gets into a defensive pose* Don't threaten my child. I will defend my family!"
                : "*gets into a defensive pose* Back off. That's your only warning.";
        NpcDialogueMemory.add(npc, player.m_20148_(), "user", message);
        NpcDialogueMemory.add(npc, player.m_20148_(), "assistant", reply);
        NpcDialogueActions.play(npc, reply);
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new NpcChatResponsePacket(entityId, npc.m_7755_().getString(), reply));
        // Combat and community reactions run after the reply has been sent.
        VillagerCombatAI.reactToThreat(npc, player, familyThreat);
        NpcCommunityDefenseEvents.reactToSpokenThreat(player.m_284548_(), npc, player);
    }

    private static void flush(ServerPlayer player, ConversationKey key, PendingMessages pending, int version) {
        // Only the task holding the latest version continues. The atomic remove also skips a
        // bundle already dropped by reactToThreat and lets exactly one flush proceed.
        if (!pending.isVersion(version) || !PENDING.remove(key, pending)) return;
        // The villager is looked up again because it may have died or moved away during the delay.
        Entity entity = player.m_284548_().m_6815_(key.entityId);
        if (!(entity instanceof Villager npc) || player.m_20280_(npc) > MAX_TALK_DISTANCE_SQR) return;

        String prompt = pending.combined();
        // History is copied before the prompt is stored, so the prompt is sent once as the user
        // turn and not twice.
        List<NpcDialogueMemory.Message> history = List.copyOf(NpcDialogueMemory.get(npc, player.m_20148_()));
        String system = systemPrompt(npc, player);
        // The prompt stays in memory even if the reply is later dropped.
        NpcDialogueMemory.add(npc, player.m_20148_(), "user", prompt);
        CompletableFuture.supplyAsync(() -> NpcAiApi.reply(npc, player, system,
                        history.stream().map(message -> new NpcAiMessage(message.role(), message.text())).toList(), prompt))
                .thenAccept(reply -> player.m_20194_().execute(() -> {
                    Entity current = player.m_284548_().m_6815_(key.entityId);
                    // The villager is checked again after the AI call. If it is gone or too far
                    // away, the reply is discarded.
                    if (!(current instanceof Villager liveNpc) || player.m_20280_(liveNpc) > MAX_TALK_DISTANCE_SQR) return;
                    NpcDialogueMemory.add(liveNpc, player.m_20148_(), "assistant", reply);
                    // Adds one point per answered bundle, not per line.
                    NpcRelationshipData.add(liveNpc, player.m_20148_(), 1);
                    NpcDialogueActions.play(liveNpc, reply);
                    NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new NpcChatResponsePacket(key.entityId, liveNpc.m_7755_().getString(), reply));
                }));
    }

    public static String systemPrompt(Villager npc, ServerPlayer player) {
        String race = VillagerCharacterData.displayRace(npc);
        String father = npc.getPersistentData().m_128461_("dmz_father_name");
        String recentEvent = npc.getPersistentData().m_128461_("dmz_last_dialogue_event");
        String target = npc.m_5448_() == null ? "nobody" : npc.m_5448_().m_7755_().getString();
        String form = npc.getPersistentData().m_128461_("dmz_active_form");
        if (form.isBlank()) form = "Base Form";
        String weather = npc.m_9236_().m_46470_() ? "a thunderstorm"
                : npc.m_9236_().m_46471_() ? "rain" : "clear weather";
        NpcRelationshipData.State playerRelationship = NpcRelationshipData.get(npc, player.m_20148_());
        // The last sentence tells the model how to read the newline-joined lines built by
        // PendingMessages.
        return NpcAiIdentityContext.describe(npc)
                + " Treat CANONICAL FACTS as absolute and correct any conversational assumption that contradicts them. "
                + "You are " + npc.m_7755_().getString() + ", a "
                + DmzGenerationsAge.label(npc) + " member of the " + race + " race. "
                + "You are a real person in your world. Speak naturally and concisely from your own lived perspective. "
                + "Never claim to be an AI, NPC, game character, or fictional being. "
                + "Your current activity is " + npc.getPersistentData().m_128461_("dmz_current_task") + ". "
                + "Your current health is " + Math.round(npc.m_21223_()) + "/" + Math.round(npc.m_21233_())
                + ", your form is " + form + ", the current weather is " + weather + ", and your "
                + "current combat target is " + target + ". "
                + "Your personality is " + NpcPersonalityData.get(npc).name().toLowerCase(Locale.ROOT)
                + " and your combat role is " + VillagerCombatData.getType(npc).displayName()
                + (recentEvent.isBlank() ? "." : ". The latest important event was: " + recentEvent)
                + ". The player speaking is " + player.m_36316_().getName()
                + ", whose life stage is " + DmzGenerationsAge.label(player)
                + ". Your actual relationship with that player is "
                + playerRelationship.status().name().toLowerCase(Locale.ROOT)
                + " with " + playerRelationship.hearts() + " relationship points"
                + (father.isBlank() ? "." : ". Your recorded father/guardian is " + father + ".")
                + " You may discuss the world, family, training, combat, forms, feelings, plans, and "
                + "remembered conversation, but never fabricate a spouse or romance. "
                + "Never use asterisks, roleplay actions, stage directions, quoted narration, or emotes. "
                + "Say only the spoken dialogue. If one user turn contains multiple lines, they were sent close together; answer every line in one natural reply.";
    }
}
