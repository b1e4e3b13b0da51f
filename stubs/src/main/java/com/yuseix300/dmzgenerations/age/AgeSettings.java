// Stand-in for DMZ Generations' settings: in-game days per year (settable).
package com.yuseix300.dmzgenerations.age;

public final class AgeSettings {
    public static int daysPerYear = 8;

    public static int daysPerYear() { return daysPerYear; }

    private AgeSettings() {}
}
