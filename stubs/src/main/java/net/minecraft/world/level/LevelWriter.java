// Stand-in for Minecraft's LevelWriter.
package net.minecraft.world.level;

public interface LevelWriter {}
