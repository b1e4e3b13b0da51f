/*
 * Keeps mobs other than villagers and iron golems out of a village safe zone on the server. Spawn
 * position checks inside the zone are denied. On every tenth tick each such mob either records its
 * last outside position in persistent data or, once it is found inside, is teleported back to that
 * position. A mob that a player leads, owns or has marked as following is let in once and flagged,
 * so it is not pushed back until it has left the zone again.
 */
package com.example.villagerreplacer.event;

import com.example.villagerreplacer.util.VillageSafeZone;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "villager_replacer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VillageSpawnProtectionEvents {

    /**
     * Persistent-data key set true only when a followed mob is let in; it is reset to false on
     * every check made outside the zone.
     */
    private static final String WAS_INSIDE = "vr_safe_zone_inside";
    /**
     * These hold the mob's coordinates at its most recent check outside the zone, which is the
     * spot it is sent back to.
     */
    private static final String LAST_X     = "vr_safe_last_x";
    private static final String LAST_Y     = "vr_safe_last_y";
    private static final String LAST_Z     = "vr_safe_last_z";

    @SubscribeEvent
    public static void checkSpawn(final MobSpawnEvent.PositionCheck event) {
        Mob mob = event.getEntity();
        if (!(mob.m_9236_() instanceof ServerLevel level) || isResident(mob)) return;
        if (VillageSafeZone.contains(level, mob.m_20183_()))
            event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public static void tick(final LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)) return;
        // Residents are skipped, and the rest runs only when f_19797_ is a multiple of 10, so
        // positions are sampled once every ten ticks rather than every tick.
        if (isResident(mob) || mob.f_19797_ % 10 != 0) return;

        CompoundTag nbt = mob.getPersistentData();
        BlockPos pos = mob.m_20183_();
        boolean inside = VillageSafeZone.contains(level, pos);

        if (!inside) {
            nbt.m_128379_(WAS_INSIDE, false);
            nbt.m_128347_(LAST_X, mob.m_20185_());
            nbt.m_128347_(LAST_Y, mob.m_20186_());
            nbt.m_128347_(LAST_Z, mob.m_20189_());
            return;
        }

        // A mob that was already admitted is left where it is.
        if (nbt.m_128471_(WAS_INSIDE)) return;

        if (isPlayerFollowed(mob)) {
            nbt.m_128379_(WAS_INSIDE, true);
            return;
        }

        // Push the mob back to its last recorded position outside the zone
        if (nbt.m_128441_(LAST_X)) {
            // A mob never checked outside the zone, such as one first seen inside, has no LAST_X
            // entry and is not moved.
            mob.m_6021_(nbt.m_128459_(LAST_X), nbt.m_128459_(LAST_Y), nbt.m_128459_(LAST_Z));
            mob.m_21573_().m_26573_();
        }
    }

    private static boolean isResident(Mob mob) {
        return mob instanceof Villager
                || mob instanceof IronGolem;
    }

    private static boolean isPlayerFollowed(Mob mob) {
        if (mob.m_21523_() && mob.m_21524_() instanceof Player) return true;
        if (mob instanceof TamableAnimal t && t.m_21824_() && t.m_269323_() instanceof Player) return true;
        CompoundTag nbt = mob.getPersistentData();
        // Falls back to the dmz_following and dmz_follow_owner entries in persistent data, which
        // this class reads but never writes.
        return nbt.m_128471_("dmz_following") && nbt.m_128403_("dmz_follow_owner");
    }

    private VillageSpawnProtectionEvents() {}
}
