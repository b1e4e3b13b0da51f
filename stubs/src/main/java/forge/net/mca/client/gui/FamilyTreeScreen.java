// Stand-in for MCA's FamilyTreeScreen: titled with the villager's UUID, which it shows.
package forge.net.mca.client.gui;

import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FamilyTreeScreen extends Screen {
    public FamilyTreeScreen(UUID villager) { super(Component.m_237113_("Family Tree: " + villager)); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280137_(f_96547_, f_96539_.getString(), f_96543_ / 2, f_96544_ / 2, 0xFFFFFF);
    }
}
