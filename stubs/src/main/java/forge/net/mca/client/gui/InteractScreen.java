// Stand-in for MCA's InteractScreen: titled with the villager's name, which it shows.
package forge.net.mca.client.gui;

import forge.net.mca.entity.VillagerLike;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class InteractScreen extends Screen {
    public InteractScreen(VillagerLike villager) {
        // Unlike the game, the screen is not told when it is replaced, and a null screen stays
        // null instead of opening the title screen.
        super(Component.m_237113_(villager instanceof Entity e ? e.m_7755_().getString() : "Villager"));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280137_(f_96547_, f_96539_.getString(), f_96543_ / 2, f_96544_ / 2, 0xFFFFFF);
    }
}
