/*
 * Opens MCA screens for a villager through reflection, so the code compiles and runs without MCA
 * classes present. Both methods first require ".mca." in the villager's class name. They then look
 * up classes under forge.net.mca or net.mca, build the screen, and set it as the current screen.
 * Each returns true once the screen is set and false on any failure.
 */
package com.example.villagerreplacer.client.gui;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.npc.Villager;

final class McaScreenBridge {
    private McaScreenBridge() {}

    static boolean openFamilyTree(Villager villager) {
        if (!villager.getClass().getName().contains(".mca.")) return false;
        try {
            Class<?> screenClass;
            try { screenClass = Class.forName("forge.net.mca.client.gui.FamilyTreeScreen"); }
            catch (ClassNotFoundException ignored) { screenClass = Class.forName("net.mca.client.gui.FamilyTreeScreen"); }
            // The screen is built through its UUID constructor, passing the villager's m_20148_
            // value.
            Object screen = screenClass.getConstructor(UUID.class).newInstance(villager.m_20148_());
            Minecraft.m_91087_().m_91152_((Screen) screen);
            return true;
        } catch (Throwable ignored) { return false; }
    }

    static boolean openInteract(Villager villager) {
        if (!villager.getClass().getName().contains(".mca.")) return false;
        try {
            String root;
            try {
                // The presence of InteractScreen under forge.net.mca picks one package root, so
                // VillagerLike and the screen class below always come from the same root.
                Class.forName("forge.net.mca.client.gui.InteractScreen");
                root = "forge.net.mca";
            } catch (ClassNotFoundException ignored) {
                root = "net.mca";
            }
            Class<?> villagerLike = Class.forName(root + ".entity.VillagerLike");
            Class<?> screenClass = Class.forName(root + ".client.gui.InteractScreen");
            // The constructor is found by its VillagerLike parameter type; if the villager cannot
            // be passed as that type, newInstance throws and the method returns false.
            Object screen = screenClass.getConstructor(villagerLike).newInstance(villager);
            Minecraft.m_91087_().m_91152_((Screen) screen);
            return true;
        } catch (Throwable ignored) { return false; }
    }
}
