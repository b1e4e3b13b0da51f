package com.example.villagerreplacer.event;

import java.util.Locale;

import net.minecraft.world.level.Level;
import net.minecraft.world.entity.npc.Villager;

/** Describes where and when a villager is, for AI prompts and ambient talk; it only reads the level. */
public final class KaioGravityCompatEvents {
    private KaioGravityCompatEvents() {}

    /** Whole sentences, each ending with a space. Night (day time 13000..23999) mentions "dark" and "night". */
    public static String environmentDescription(Villager npc) {
        Level level = npc.m_9236_();
        String dimension = level.m_46472_().m_135782_().toString().toLowerCase(Locale.ROOT);
        StringBuilder text = new StringBuilder("They are currently ").append(place(dimension)).append(". ");
        if (dimension.endsWith("the_end")) text.append("The sky there is always dark, with no day or night. ");
        else if (level.m_46468_() % 24_000L >= 13_000L) text.append("It is night, and the sky is dark. ");
        else text.append("It is daytime. ");
        return text.toString();
    }

    private static String place(String dimension) {
        if (dimension.equals("minecraft:overworld")) return "in their home world";
        if (dimension.endsWith("the_nether")) return "in the burning Nether";
        if (dimension.endsWith("the_end")) return "in the End";
        if (dimension.contains("namek")) return "on planet Namek";
        if (dimension.contains("otherworld")) return "in the Otherworld";
        if (dimension.contains("kaio")) return "on King Kai's planet";
        String path = dimension.substring(dimension.indexOf(':') + 1).replace('_', ' ');
        return "in a place called " + path;
    }
}
