/*
 * Gives a villager's combat role from dmz_combat_type. Any stored value that is not an exact
 * constant name, such as the display name "Ki Blaster" instead of "KI_BLASTER", is replaced by a
 * UUID roll over all four types.
 */
package com.example.villagerreplacer.data;

import net.minecraft.world.entity.npc.Villager;

/** A villager's combat role (dmz_combat_type); children are always non-combatants. */
public final class VillagerCombatData {
    public enum Type {
        FIGHTER("Fighter"),
        KI_BLASTER("Ki Blaster"),
        SUPPORT("Support"),
        NON_COMBATANT("Non-combatant");

        private final String displayName;

        Type(String displayName) {
            this.displayName = displayName;
        }

        public String displayName() {
            return displayName;
        }
    }

    private VillagerCombatData() {}

    public static Type getType(Villager npc) {
        // This is checked before the stored value is read, so a stored type on a child is ignored.
        if (npc.m_6162_()) return Type.NON_COMBATANT;
        try {
            return Type.valueOf(npc.getPersistentData().m_128461_("dmz_combat_type"));
        } catch (IllegalArgumentException unset) {
            // NON_COMBATANT is one of the rolled values, so an adult can get it too.
            return Type.values()[VillagerCharacterData.roll(npc, "combat", Type.values().length)];
        }
    }
}
