// Stand-in for Minecraft's EntityGetter.
package net.minecraft.world.level;

public interface EntityGetter {}
