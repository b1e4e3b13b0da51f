/*
 * Holds a fixed table from a normalized race key to that race's forms, each list ordered by rising
 * requiredPoints, and builds animation ids from a race and a form. Lookups are exact string
 * matches, so the race must already be normalized. Any key not in the table, null included, gets
 * the single generic form.
 */
package com.example.villagerreplacer.data;

import java.util.List;
import java.util.Map;

/** Transformations each race can unlock, with the training points a villager needs for each. */
public final class DmzFormCatalog {
    /**
     * group is shared by forms of one line, such as the three forms under super_saiyan; id is the
     * part animation puts after the race.
     */
    public record Form(String group, String id, String name, int requiredPoints) {}

    private static final Map<String, List<Form>> FORMS = Map.of(
            "human", List.of(new Form("human", "full_power", "Full Power", 40),
                    new Form("human", "potential_unleashed", "Potential Unleashed", 150)),
            "saiyan", List.of(new Form("super_saiyan", "ssj1", "Super Saiyan", 50),
                    new Form("super_saiyan", "ssj2", "Super Saiyan 2", 150),
                    new Form("super_saiyan", "ssj3", "Super Saiyan 3", 300)),
            "namekian", List.of(new Form("namekian", "giant", "Giant Form", 60),
                    new Form("namekian", "super_namekian", "Super Namekian", 150)),
            "frostdemon", List.of(new Form("frost", "second", "Second Form", 30),
                    new Form("frost", "final", "Final Form", 90),
                    new Form("frost", "golden", "Golden Form", 250)),
            "majin", List.of(new Form("majin", "evil", "Evil Majin", 60),
                    new Form("majin", "super", "Super Majin", 150)),
            "bioandroid", List.of(new Form("bioandroid", "semi_perfect", "Semi-Perfect Form", 60),
                    new Form("bioandroid", "perfect", "Perfect Form", 150)));
    /** Custom races without catalogue entries share this one form. */
    private static final List<Form> GENERIC = List.of(new Form("general", "power_boost", "Power Boost", 50));

    private DmzFormCatalog() {}

    public static List<Form> forms(String normalizedRace) {
        // Null becomes the empty key, which has no entry, so it also gets GENERIC.
        return FORMS.getOrDefault(normalizedRace == null ? "" : normalizedRace, GENERIC);
    }

    /** Animation id "<race>_<form id>", e.g. "saiyan_ssj1"; a blank race animates as human. */
    public static String animation(String normalizedRace, String group, String id) {
        String race = normalizedRace == null || normalizedRace.isBlank() ? "human" : normalizedRace;
        // A blank id falls back to the group: race saiyan, group super_saiyan and a blank id give
        // "saiyan_super_saiyan".
        return race + "_" + (id == null || id.isBlank() ? group : id);
    }
}
