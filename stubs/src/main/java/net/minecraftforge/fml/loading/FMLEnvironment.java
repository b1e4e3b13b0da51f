// Stand-in for FML's FMLEnvironment: dist from -Dstandin.dist (client unless dedicated_server).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = "dedicated_server".equalsIgnoreCase(System.getProperty("standin.dist", "client"))
            ? Dist.DEDICATED_SERVER : Dist.CLIENT;

    private FMLEnvironment() {}
}
