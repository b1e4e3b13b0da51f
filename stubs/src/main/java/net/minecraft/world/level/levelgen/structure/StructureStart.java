// Stand-in for Minecraft's StructureStart.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
    private final boolean valid;

    public StructureStart(boolean valid) { this.valid = valid; }

    /**
     * The flag is fixed at construction here, while Minecraft's isValid checks whether the start
     * has any pieces.
     */
    public boolean m_73603_() { return valid; }
}
