// Stand-in for Minecraft's Structure (a type argument only).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {}
