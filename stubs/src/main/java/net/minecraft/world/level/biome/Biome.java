// Stand-in for Minecraft's Biome (a type argument only).
package net.minecraft.world.level.biome;

public final class Biome {}
