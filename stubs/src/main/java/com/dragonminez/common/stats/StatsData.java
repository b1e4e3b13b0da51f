// Stand-in for DragonMineZ's player stats: race, gender, flight mode and cooldowns (setters of race/gender are stub-only).
package com.dragonminez.common.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsData {
    private final Character character = new Character();
    private final Status status = new Status();
    private final Cooldowns cooldowns = new Cooldowns();

    public Character getCharacter() { return character; }
    public Status getStatus() { return status; }
    public Cooldowns getCooldowns() { return cooldowns; }

    public static class Character {
        private String raceName = "human";
        private String gender = "male";

        public String getRaceName() { return raceName; }
        public String getGender() { return gender; }
        public void setRaceName(String raceName) { this.raceName = raceName; }
        public void setGender(String gender) { this.gender = gender; }
    }

    public static class Status {
        private int flightMode;

        public int getFlightMode() { return flightMode; }
        public void setFlightMode(int flightMode) { this.flightMode = flightMode; }
    }

    public static class Cooldowns {
        /** Cooldown name to remaining ticks. */
        public final Map<String, Integer> cooldowns = new HashMap<>();

        public void removeCooldown(String name) { cooldowns.remove(name); }
    }
}
