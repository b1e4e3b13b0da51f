package com.example.villagerreplacer.data;

/** Village occupations; smiths stock workshops and repair golems, librarians and masons grow the village. */
public enum VillagerJob {
    LIBRARIAN("Librarian"),
    MASON("Mason"),
    BLACKSMITH("Blacksmith"),
    ARMORER("Armorer"),
    TOOLSMITH("Toolsmith"),
    WEAPONSMITH("Weaponsmith"),
    CIVILIAN("Civilian");

    private final String displayName;

    VillagerJob(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
