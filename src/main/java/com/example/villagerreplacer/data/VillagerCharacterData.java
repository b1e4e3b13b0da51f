/*
 * Reads and writes a villager's race, gender, squad leader and active form in its persistent data,
 * and falls back on stable UUID-based rolls when race or gender is missing. get builds a Character
 * from the stored values and normalizes race through normalizeRace, and save writes it back.
 * displayRace, heritageSummary and setActiveForm all go through get, so an unsaved villager keeps
 * showing the same rolled race. VillagerCivilizationData and VillagerCombatData reuse roll for job
 * and combat type, while childRace and createForRace work on plain strings.
 */
package com.example.villagerreplacer.data;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;

/** Race, gender, squad membership and active form of a villager. */
public final class VillagerCharacterData {
    /**
     * save writes RACE and GENDER, setActiveForm writes FORM, and clearActiveForm removes FORM.
     */
    private static final String RACE = "dmz_race";
    private static final String GENDER = "dmz_gender";
    private static final String FORM = "dmz_active_form";
    /** Humans are listed four times, so about four in ten villagers without a stored race are human. */
    private static final String[] DEFAULT_RACES =
            {"human", "human", "human", "human", "saiyan", "saiyan", "namekian", "frostdemon", "majin", "bioandroid"};
    /**
     * Display names for normalized ids; displayRace capitalizes any id not listed here.
     */
    private static final Map<String, String> NAMES = Map.of("human", "Human", "saiyan", "Saiyan", "namekian", "Namekian",
            "frostdemon", "Frost Demon", "majin", "Majin", "bioandroid", "Bio-Android");

    /**
     * Only get and createForRace can build one; a race from createForRace may be blank, and save
     * skips writing a blank race.
     */
    public static final class Character {
        private final String race;
        private final String gender;

        private Character(String race, String gender) {
            this.race = race;
            this.gender = gender;
        }

        public String getRace() { return race; }

        public String getGender() { return gender; }
    }

    private VillagerCharacterData() {}

    /** Stable number in 0..bound-1 from the villager's UUID; the salt keeps different traits independent. */
    static int roll(Villager npc, String salt, int bound) {
        UUID id = npc.m_20148_();
        // The salt hash is multiplied by a large odd constant, so "race", "gender" and "job" each
        // shift the value differently. Only the UUID and the salt feed in, so the result is the
        // same on every call.
        long mixed = (id.getMostSignificantBits() ^ id.getLeastSignificantBits()) + salt.hashCode() * 0x9E3779B97F4A7C15L;
        mixed ^= mixed >>> 31;
        // Multiplication binds before >>>, so the unsigned shift clears the sign bit of the
        // product and floorMod keeps the result in 0..bound-1; bound must be positive. With bound
        // 10, results 0..3 pick "human".
        return Math.floorMod(mixed * 0xBF58476D1CE4E5B9L >>> 1, bound);
    }

    public static Character get(Villager npc) {
        CompoundTag data = npc.getPersistentData();
        // A stored "Frost Demon" is read as "frostdemon", and a blank stored race falls through to
        // the roll.
        String race = normalizeRace(data.m_128461_(RACE));
        if (race.isBlank()) race = DEFAULT_RACES[roll(npc, "race", DEFAULT_RACES.length)];
        String gender = data.m_128461_(GENDER);
        // Only exact lowercase "male" or "female" is kept, so a stored "Male" is rolled again: 0
        // gives male and 1 gives female.
        if (!gender.equals("male") && !gender.equals("female")) gender = roll(npc, "gender", 2) == 0 ? "male" : "female";
        return new Character(race, gender);
    }

    public static Character createForRace(String race, String gender) {
        // Anything but a case-insensitive "female", null included, becomes "male".
        return new Character(normalizeRace(race), "female".equalsIgnoreCase(gender) ? "female" : "male");
    }

    public static void save(Villager npc, Character character) {
        // A blank race is not stored, so get keeps rolling one; gender is always written.
        if (!character.race.isBlank()) npc.getPersistentData().m_128359_(RACE, character.race);
        npc.getPersistentData().m_128359_(GENDER, character.gender);
    }

    /** Maps DragonMineZ race names and display names to ids: "Frost Demon" and "frost_demon" both become "frostdemon". */
    public static String normalizeRace(String race) {
        if (race == null) return "";
        // "frost_demon" and "Frost Demon" both strip to "frostdemon". The first keyword that
        // matches wins, so a name containing "saiyan" and "android" becomes saiyan, and an unknown
        // "Half-Elf" comes back as "halfelf".
        String s = race.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        if (s.isBlank()) return "";
        if (s.contains("saiyan")) return "saiyan";
        if (s.contains("namek")) return "namekian";
        if (s.contains("frost") || s.contains("arcosian")) return "frostdemon";
        if (s.contains("majin") || s.contains("buu")) return "majin";
        if (s.contains("bio") || s.contains("android")) return "bioandroid";
        if (s.contains("human") || s.contains("earthling")) return "human";
        return s;
    }

    public static String displayRace(Villager npc) {
        String race = get(npc).race;
        // get never returns a blank race, so substring is safe here; "halfelf" shows as "Halfelf".
        return NAMES.getOrDefault(race, race.substring(0, 1).toUpperCase(Locale.ROOT) + race.substring(1));
    }

    /** A child takes its parents' shared race; a Saiyan parent passes on Saiyan blood; otherwise the first parent's race. */
    public static String childRace(String first, String second) {
        // Examples: ("namekian", "Saiyan") gives saiyan; ("human", "namekian") gives human; (null,
        // "majin") gives majin; two blanks give "".
        String a = normalizeRace(first), b = normalizeRace(second);
        if (a.isBlank()) return b;
        if (b.isBlank() || a.equals(b)) return a;
        return a.equals("saiyan") || b.equals("saiyan") ? "saiyan" : a;
    }

    public static void joinSquad(Villager npc, UUID player) {
        npc.getPersistentData().m_128362_("dmz_squad_leader", player);
    }

    public static void clearActiveForm(Villager npc) {
        npc.getPersistentData().m_128473_(FORM);
    }

    /** Stores the form's display name from the catalogue of the villager's race, or the id when it is not listed. */
    public static void setActiveForm(Villager npc, String group, String id) {
        // The form must match both group and id in the catalogue of the villager's current race.
        String name = DmzFormCatalog.forms(get(npc).race).stream()
                .filter(form -> form.group().equals(group) && form.id().equals(id))
                .map(DmzFormCatalog.Form::name).findFirst().orElse(id);
        npc.getPersistentData().m_128359_(FORM, name);
    }

    public static String heritageSummary(Villager npc) {
        String race = displayRace(npc);
        // Only the first letter of the display name is checked, so an unlisted "elf" becomes "an
        // Elf".
        String article = "AEIOU".indexOf(race.charAt(0)) >= 0 ? "an " : "a ";
        String father = npc.getPersistentData().m_128461_("dmz_father_name");
        String mother = npc.getPersistentData().m_128461_("dmz_mother_name");
        if (!father.isBlank() && !mother.isBlank())
            return "They are " + article + race + " child of " + father + " and " + mother + ".";
        if (!father.isBlank()) return "Their " + race + " heritage comes from " + father + ", their recorded father or creator.";
        if (!mother.isBlank()) return "Their " + race + " heritage comes from their mother, " + mother + ".";
        return "They are " + article + race + ", and no parents are recorded for them in the village.";
    }
}
