// Stand-in for Minecraft's ClientPacketListener (presence only).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {}
