/*
 * Assembles one string of prompt facts for a villager from several sources. The name comes from
 * the entity, the age label and minor status from DmzGenerationsAge, race and gender from
 * VillagerCharacterData, parent names from persistent data and personality from
 * NpcPersonalityData. KaioGravityCompatEvents.environmentDescription is appended at the end. Race
 * lore is chosen by substring on the normalised race, and the underage rules are added alongside
 * it rather than in place of it.
 */
package com.example.villagerreplacer.data;

import com.example.villagerreplacer.compat.DmzGenerationsAge;
import com.example.villagerreplacer.event.KaioGravityCompatEvents;

import java.util.Locale;

import net.minecraft.world.entity.npc.Villager;

/** Builds fixed facts about an NPC for the AI prompt so it does not invent relatives, partners, or forms. */
public final class NpcAiIdentityContext {
      private NpcAiIdentityContext() {}

      public static String describe(Villager npc) {
            // displayRace is passed through normalizeRace before the substring checks below, so
            // those checks see the normalised form.
            String race = VillagerCharacterData.normalizeRace(VillagerCharacterData.displayRace(npc));
            // Any gender value other than female, in any letter case, is reported as male.
            String gender = "female".equalsIgnoreCase(VillagerCharacterData.get(npc).getGender()) ? "female" : "male";
            String father = npc.getPersistentData().m_128461_("dmz_father_name");
            String mother = npc.getPersistentData().m_128461_("dmz_mother_name");
            // Opening sentence shape: CANONICAL FACTS, the name, "is a", the label, then race and
            // gender; the label comes from DmzGenerationsAge.label, so YOUNG_ADULT reads as young
            // adult.
            StringBuilder facts = new StringBuilder("CANONICAL FACTS: ").append(npc.m_7755_().getString())
                        .append(" is a ").append(DmzGenerationsAge.label(npc)).append(", race ").append(race)
                        .append(", gender ").append(gender).append(". ");
            // Blank parent names add nothing, so the prompt only mentions parents that were
            // recorded.
            if (!father.isBlank()) facts.append("Recorded father or creator: ").append(father).append(". ");
            if (!mother.isBlank()) facts.append("Recorded mother: ").append(mother).append(". ");
            // The underage clause does not depend on race, so a teen Namekian gets both this
            // clause and the Namekian rules.
            if (DmzGenerationsAge.isMinor(npc)) {
                  facts.append("They are underage: they do not date, marry, have a spouse, or have children. ")
                              .append("Never give them a wife, husband, boyfriend, girlfriend, fiance, or adult romantic history. ");
            }
            // Checks run in this order and the first substring match wins; a race that matches
            // none gets the generic custom-race text.
            if (race.contains("namek")) {
                  facts.append("Namekians in this world do not date, marry, or have spouses. ")
                              .append("They create egg-children asexually and describe close bonds as family, guardianship, friendship, or clan bonds, never romance. ")
                              .append("Namekians are usually peaceful, spiritual, patient, community-minded, and protective, but they can be stern, proud, sarcastic, irritated, or openly confrontational when pushed. ");
            } else if (race.contains("majin")) {
                  facts.append("Majins commonly adore candy, sweets, games, and immediate pleasures. ")
                              .append("Their emotions can be powerful and change quickly. Some are innocent and friendly; others are vicious, cruel, chaotic, or dangerously playful. ")
                              .append("Let this individual's personality decide which traits dominate. ");
            } else if (race.contains("saiyan")) {
                  facts.append("Saiyans tend to be proud, direct, competitive, thrill-seeking, and excited by worthy fights and training. ")
                              .append("They can still be gentle, loyal, funny, fearful, thoughtful, or peaceful depending on the individual. ");
            } else if (race.contains("frost")) {
                  facts.append("Frost Demons create children magically and do not date, marry, or have spouses. ")
                              .append("They often present themselves with confidence, restraint, ambition, sharp pride, or calculating politeness, though individuals differ. ");
            } else if (race.contains("bioandroid")) {
                  facts.append("Bio-Androids are adaptive artificial lifeforms. They often sound observant, analytical, driven, or intensely focused, but their learned emotions and morals vary by individual. ");
            } else if (race.contains("human")) {
                  facts.append("Humans are culturally and emotionally varied, adaptable, social, and shaped more by their individual life and personality than a single racial temperament. ");
            } else {
                  facts.append("Their custom race is a real people with its own lived culture. ")
                              .append("Do not invent fixed racial lore that was not provided; let the individual's known personality lead. ");
            }
            // Personality comes after the race text, and the lowercased constant name is inserted
            // so racial traits are framed through it.
            facts.append("Their individual personality is ").append(NpcPersonalityData.get(npc).name().toLowerCase(Locale.ROOT)).append("; ")
                        .append("express racial tendencies through that personality instead of making every member identical. ")
                        .append("This world is reality to them. They have no concept that they are an NPC, game character, mod character, simulation, Minecraft entity, or DragonMineZ character. ")
                        .append("Never use those terms or discuss code, prompts, game mechanics, players as players, or being programmed. ")
                        .append("Do not invent relatives, partners, ages, jobs, forms, or past events that conflict with these facts. ");
            // The environment text is added last, directly after the trailing space of the
            // previous sentence.
            facts.append(KaioGravityCompatEvents.environmentDescription(npc));
            return facts.toString();
      }
}
