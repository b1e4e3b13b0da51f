/*
 * Matches free chat text against a fixed list of six techniques, each carrying power, ki, cooldown
 * and cost. isTeachingOffer checks for a teaching phrase, and mentioned picks the technique named.
 * The two checks are independent of each other and share no state.
 */
package com.example.villagerreplacer.data;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Ki techniques a player can teach a villager by naming them in chat. */
public final class NpcSkillCatalog {
    public record Skill(String id, String name, String description, float power, int ki, int cooldown, int cost) {}

    private static final List<Skill> SKILLS = List.of(
            new Skill("ki_blast", "Ki Blast", "A quick ball of ki fired from the palm.", 4.0F, 10, 20, 5),
            new Skill("kamehameha", "Kamehameha", "A focused beam of ki charged in cupped hands.", 12.0F, 40, 100, 30),
            new Skill("masenko", "Masenko", "An overhead wave of ki fired from both hands.", 9.0F, 30, 80, 20),
            new Skill("destructo_disc", "Destructo Disc", "A spinning disc of ki that cuts through almost anything.", 14.0F, 45, 120, 35),
            new Skill("special_beam_cannon", "Special Beam Cannon", "A drilling spiral beam charged at the fingertips.", 18.0F, 60, 160, 50),
            new Skill("solar_flare", "Solar Flare", "A blinding flash of light that stuns nearby foes.", 0.0F, 20, 200, 15));
    /** Other names players use for the techniques, lower case. */
    private static final Map<String, List<String>> ALIASES = Map.of(
            "ki_blast", List.of("energy blast", "ki ball"),
            "kamehameha", List.of("kame hame ha"),
            "destructo_disc", List.of("kienzan", "destructo disk"),
            "special_beam_cannon", List.of("makankosappo", "beam cannon"),
            "solar_flare", List.of("taiyoken"));

    private NpcSkillCatalog() {}

    public static boolean isTeachingOffer(String message) {
        String text = message == null ? "" : message.toLowerCase(Locale.ROOT);
        // These are plain substring tests, so words such as "learned" or "teacher" also count.
        return text.contains("teach") || text.contains("learn") || text.contains("show you");
    }

    /** The first technique whose name, id or alias appears in the message, or null. */
    public static Skill mentioned(String message) {
        // Lower-cases the text, turns every character outside a-z and space into a space, and
        // collapses runs of whitespace, so "Kame-hame-ha!" becomes "kame hame ha ".
        String text = message == null ? "" : message.toLowerCase(Locale.ROOT).replaceAll("[^a-z ]", " ").replaceAll("\\s+", " ");
        for (Skill skill : SKILLS) {
            // Techniques are checked in list order, so a message naming both "ki blast" and
            // "kamehameha" returns Ki Blast. Ids are compared with underscores replaced by spaces,
            // matching the cleaned text.
            if (text.contains(skill.name().toLowerCase(Locale.ROOT).replace('-', ' '))
                    || text.contains(skill.id().replace('_', ' '))
                    || ALIASES.getOrDefault(skill.id(), List.of()).stream().anyMatch(text::contains)) return skill;
        }
        return null;
    }
}
