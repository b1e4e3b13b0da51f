// Stand-in for Minecraft's DamageType: a type argument only.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
