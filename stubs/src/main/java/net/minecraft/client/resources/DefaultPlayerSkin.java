// Stand-in for Minecraft's DefaultPlayerSkin: the Steve skin id.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    public static ResourceLocation m_118626_() {
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");
    }
}
