// Stand-in for FML's FMLJavaModLoadingContext: the loader's mod bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;

/**
 * All mods get one shared bus here, while FML gives each mod its own bus.
 */
public final class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }
    public IEventBus getModEventBus() { return ModLoader.modBus(); }
    private FMLJavaModLoadingContext() {}
}
