// Stand-in for Minecraft's ModelPart: rotation angles and visibility.
package net.minecraft.client.model.geom;

public class ModelPart {
    public float f_104203_;
    public float f_104204_;
    public boolean f_104207_ = true;
}
