/*
 * Works out a life stage for players and villagers. Players read it from the DMZ Generations age
 * capability, which is reached by reflection only when that mod is loaded, and fall back to ADULT
 * on any failure. Villagers with the TRACKED key in persistent data derive it from a stored age in
 * years, and other villagers use their own m_6162_ flag. markNewborn has to run on a child first,
 * to seed the flag, zero years and the current day number. After that, each tickOffspring call
 * adds the days elapsed since then and keeps m_146762_ in step with the stage.
 */
package com.example.villagerreplacer.compat;

import java.util.Locale;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

/** Optional runtime bridge so DMZ Generations remains a soft dependency. */
public final class DmzGenerationsAge {
      /**
       * Declared youngest to oldest; playerStage maps the mod's stage onto these by exact constant
       * name.
       */
      public enum Stage { CHILD, TEEN, YOUNG_ADULT, ADULT, ELDER }
      private static final String TRACKED = "dmz_generations_offspring";
      private static final String YEARS = "dmz_generations_age_years";
      private static final String LAST_DAY = "dmz_generations_last_day";

      /**
       * Anything that is neither a Player nor a Villager counts as ADULT.
       */
      public static Stage stage(LivingEntity entity) {
            if (entity instanceof Player player) return playerStage(player);
            if (entity instanceof Villager villager) {
                  if (villager.getPersistentData().m_128471_(TRACKED))
                        return fromAge(villager.getPersistentData().m_128459_(YEARS));
                  return villager.m_6162_() ? Stage.CHILD : Stage.ADULT;
            }
            return Stage.ADULT;
      }

      public static boolean isMinor(LivingEntity entity) {
            Stage s = stage(entity); return s == Stage.CHILD || s == Stage.TEEN;
      }

      public static void markNewborn(Villager child) {
            child.getPersistentData().m_128379_(TRACKED, true);
            child.getPersistentData().m_128347_(YEARS, 0.0D);
            // The day number is m_46468_ divided by 24000, and tickOffspring measures elapsed days
            // against this stored value.
            child.getPersistentData().m_128356_(LAST_DAY, child.m_9236_().m_46468_() / 24000L);
            child.m_146762_(-24000);
      }

      public static void tickOffspring(Villager villager) {
            if (!villager.getPersistentData().m_128471_(TRACKED) || !(villager.m_9236_() instanceof ServerLevel level)) return;
            long day = level.m_46468_() / 24000L;
            long last = villager.getPersistentData().m_128454_(LAST_DAY);
            if (day > last) {
                  // Fractional years accumulate: with last 10, day 13 and two days per year, 0.0
                  // becomes 1.5, which is still CHILD.
                  double age = villager.getPersistentData().m_128459_(YEARS) + (day - last) / (double) daysPerYear();
                  villager.getPersistentData().m_128347_(YEARS, age);
                  villager.getPersistentData().m_128356_(LAST_DAY, day);
            }
            // A CHILD stage sets m_146762_ to -24000 whenever m_6162_ is false, and any older
            // stage sets it to 0 whenever m_6162_ is true, so once they agree nothing is called.
            if (stage(villager) == Stage.CHILD) { if (!villager.m_6162_()) villager.m_146762_(-24000); }
            else if (villager.m_6162_()) villager.m_146762_(0);
      }

      public static String label(LivingEntity entity) { return stage(entity).name().toLowerCase(Locale.ROOT).replace('_', ' '); }
      /**
       * Thresholds are inclusive lower bounds: 12.9 is CHILD, 13 is TEEN, 25 is YOUNG_ADULT, 40 is
       * ADULT and 95 is ELDER.
       */
      private static Stage fromAge(double age) {
            if (age >= 95) return Stage.ELDER;
            if (age >= 40) return Stage.ADULT;
            if (age >= 25) return Stage.YOUNG_ADULT;
            if (age >= 13) return Stage.TEEN;
            return Stage.CHILD;
      }

      @SuppressWarnings({"unchecked", "rawtypes"})
      private static Stage playerStage(Player player) {
            if (!ModList.get().isLoaded("dmzgenerations")) return Stage.ADULT;
            try {
                  Class<?> bridge = Class.forName("com.yuseix300.dmzgenerations.age.AgeCapability");
                  Capability capability = (Capability) bridge.getField("INSTANCE").get(null);
                  Object data = player.getCapability(capability).resolve().orElse(null);
                  if (data == null) return Stage.ADULT;
                  Object stage = data.getClass().getMethod("getStage").invoke(data);
                  // A stage name with no matching constant throws IllegalArgumentException, which
                  // the catch turns into ADULT.
                  return Stage.valueOf(stage.toString());
            } catch (Throwable ignored) { return Stage.ADULT; }
      }

      private static int daysPerYear() {
            if (ModList.get().isLoaded("dmzgenerations")) {
                  // Clamped to at least 1 so the division in tickOffspring never divides by zero;
                  // a null or non-Integer result throws and falls back to 1.
                  try { return Math.max(1, (Integer) Class.forName("com.yuseix300.dmzgenerations.age.AgeSettings").getMethod("daysPerYear").invoke(null)); }
                  catch (Throwable ignored) {}
            }
            return 1;
      }
      private DmzGenerationsAge() {}
}
