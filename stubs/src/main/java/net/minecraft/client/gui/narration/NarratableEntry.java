// Stand-in for Minecraft's NarratableEntry: a marker, the stand-in does not narrate.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {}
