// Stand-in for Minecraft's Tag.
package net.minecraft.nbt;

public interface Tag extends java.io.Serializable {
    default Tag m_6426_() { return this; }
}
