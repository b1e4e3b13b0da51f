/*
 * Ties villager behaviour to the minor status tracked by DmzGenerationsAge. Babies born from
 * breeding are marked as newborns and then aged on a 200-tick cadence. Attacks by any villager on
 * a minor are cancelled at the highest priority. Any other hit on a minor updates the player's
 * relationship, sends nearby adult villagers after an adult attacker, and calms retaliation when
 * the attacker is itself a minor.
 */
package com.example.villagerreplacer.event;

import com.example.villagerreplacer.compat.DmzGenerationsAge;
import com.example.villagerreplacer.data.NpcRelationshipData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "villager_replacer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NpcGenerationAgeEvents {
    @SubscribeEvent
    public static void born(MobSpawnEvent.FinalizeSpawn event) {
        // Only babies that spawn through breeding are marked; babies from other spawn types are
        // left alone.
        if (event.getEntity() instanceof Villager child && child.m_6162_()
                && event.getSpawnType() == MobSpawnType.BREEDING) {
            DmzGenerationsAge.markNewborn(child);
        }
    }

    @SubscribeEvent
    public static void age(LivingEvent.LivingTickEvent event) {
        // Runs on the server whenever the villager's own tick count is a multiple of 200, every 10
        // seconds at 20 ticks per second.
        if (event.getEntity() instanceof Villager villager && !villager.m_9236_().f_46443_
                && villager.f_19797_ % 200 == 0) {
            DmzGenerationsAge.tickOffspring(villager);
        }
    }

    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void stopNpcAttackingMinor(net.minecraftforge.event.entity.living.LivingAttackEvent event) {
        // Highest priority cancels the event before other listeners see it, so a villager's hit on
        // a minor is stopped before the hurt stage.
        if (event.getSource().m_7639_() instanceof Villager && DmzGenerationsAge.isMinor(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void protectMinor(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // Only server-side hits on a minor that have a living causing entity continue past this
        // point.
        if (!DmzGenerationsAge.isMinor(victim) || !(event.getSource().m_7639_() instanceof LivingEntity attacker)
                || victim.m_9236_().f_46443_ || !(victim.m_9236_() instanceof ServerLevel level))
            return;
        boolean attackerMinor = DmzGenerationsAge.isMinor(attacker);
        if (victim instanceof Villager child && attacker instanceof ServerPlayer player) {
            // A player who strikes a villager child loses 45 relationship points with it, or 15 if
            // the player is also a minor.
            NpcRelationshipData.add(child, player.m_20148_(), attackerMinor ? -15 : -45);
            child.getPersistentData().m_128359_("dmz_last_dialogue_event",
                    player.m_36316_().getName() + " struck me while I was a "
                            + DmzGenerationsAge.label(child) + ".");
            child.getPersistentData().m_128356_("dmz_last_dialogue_event_time", level.m_46467_());
        }
        // Witnesses are living, non-minor villagers inside the victim's bounding box grown by 32
        // in every direction.
        for (Villager witness : level.m_6443_(Villager.class,
                victim.m_20191_().m_82400_(32),
                v -> v.m_6084_() && !DmzGenerationsAge.isMinor(v))) {
            if (attackerMinor) {
                if (witness.m_5448_() == attacker)
                    witness.m_6710_(null);
                witness.getPersistentData().m_128359_("dmz_last_dialogue_event",
                        "A minor struck another minor, so I intervened without attacking.");
            } else {
                witness.m_6703_(attacker);
                witness.m_6710_(attacker);
                witness.getPersistentData().m_128359_("dmz_last_dialogue_event",
                        "I saw " + attacker.m_7755_().getString() + " attack a "
                                + DmzGenerationsAge.label(victim) + ", so I moved to protect them.");
            }
            witness.getPersistentData().m_128356_("dmz_last_dialogue_event_time", level.m_46467_());
        }
        if (attackerMinor && victim instanceof Villager villager) {
            // This is queued as a later server task, so it runs after the current hurt handling.
            // If the child has by then targeted its minor attacker, both its target and its last
            // attacker are cleared.
            level.m_7654_().execute(() -> {
                if (villager.m_5448_() == attacker) {
                    villager.m_6710_(null);
                    villager.m_6703_(null);
                }
            });
        }
    }

    private NpcGenerationAgeEvents() {
    }
}
