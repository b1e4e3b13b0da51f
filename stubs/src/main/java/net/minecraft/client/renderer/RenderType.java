// Stand-in for Minecraft's RenderType: a named render state with its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;

    public RenderType(String name, ResourceLocation texture) { this.name = name + "[" + texture + "]"; }

    @Override
    public String toString() { return name; }
}
