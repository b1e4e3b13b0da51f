/*
 * Keeps a villager's learned skills and unlocked forms as nested compounds in its persistent data,
 * and copies each newly unlocked form into the first free HUD slot. Each write reads the nested
 * compound, changes it and puts it back under its key. skills turns each stored entry back into a
 * Skill record, with the compound key as the id.
 */
package com.example.villagerreplacer.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;

/**
 * Learned techniques (dmz_skills: id to a compound of name, description, power, ki, cooldown), unlocked
 * forms (dmz_forms: "group:id" to true) and the three HUD form slots (dmz_hud_form_N, dmz_hud_group_N).
 */
public final class VillagerTrainingData {
    private static final String SKILLS = "dmz_skills";
    private static final String FORMS = "dmz_forms";

    public record Skill(String id, String name, String description, float power, int ki, int cooldown) {}

    private VillagerTrainingData() {}

    public static String hudForm(Villager npc, int slot) {
        return npc.getPersistentData().m_128461_("dmz_hud_form_" + slot);
    }

    public static String hudGroup(Villager npc, int slot) {
        return npc.getPersistentData().m_128461_("dmz_hud_group_" + slot);
    }

    public static boolean hasForm(Villager npc, String group, String id) {
        // Keys are "group:id", so group "ssj" and id "1" are stored as "ssj:1".
        return npc.getPersistentData().m_128469_(FORMS).m_128471_(group + ":" + id);
    }

    /** Records the form and puts it in the first free HUD slot 1..3; false when it was already unlocked. */
    public static boolean unlockForm(Villager npc, String group, String id) {
        if (hasForm(npc, group, id)) return false;
        CompoundTag forms = npc.getPersistentData().m_128469_(FORMS);
        forms.m_128379_(group + ":" + id, true);
        npc.getPersistentData().m_128365_(FORMS, forms);
        // Slots are tried in order, so with slots 1 and 3 filled the form goes to slot 2. When all
        // three are filled, the unlock still returns true but the form gets no slot.
        for (int slot = 1; slot <= 3; slot++) {
            if (hudForm(npc, slot).isBlank()) {
                // A slot counts as free only by its form entry, and the group is written beside
                // it.
                npc.getPersistentData().m_128359_("dmz_hud_form_" + slot, id);
                npc.getPersistentData().m_128359_("dmz_hud_group_" + slot, group);
                break;
            }
        }
        return true;
    }

    public static boolean hasSkill(Villager npc, String skillId) {
        return npc.getPersistentData().m_128469_(SKILLS).m_128441_(skillId);
    }

    public static void addSkill(Villager npc, Skill skill) {
        CompoundTag skills = npc.getPersistentData().m_128469_(SKILLS);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("name", skill.name());
        entry.m_128359_("description", skill.description());
        // skills reads power back with a cast to float.
        entry.m_128347_("power", skill.power());
        entry.m_128405_("ki", skill.ki());
        entry.m_128405_("cooldown", skill.cooldown());
        // Adding a skill whose id is already stored replaces its entry.
        skills.m_128365_(skill.id(), entry);
        npc.getPersistentData().m_128365_(SKILLS, skills);
    }

    public static List<Skill> skills(Villager npc) {
        CompoundTag skills = npc.getPersistentData().m_128469_(SKILLS);
        List<Skill> result = new ArrayList<>();
        // The list follows the compound's key iteration, and nothing sorts it.
        for (String id : skills.m_128431_()) {
            CompoundTag e = skills.m_128469_(id);
            result.add(new Skill(id, e.m_128461_("name"), e.m_128461_("description"), (float) e.m_128459_("power"),
                    e.m_128451_("ki"), e.m_128451_("cooldown")));
        }
        return result;
    }
}
