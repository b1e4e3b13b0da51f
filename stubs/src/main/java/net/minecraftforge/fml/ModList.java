// Stand-in for FML's ModList: this mod, DragonMineZ, minecraft, forge and the ids in -Dstandin.mods.
package net.minecraftforge.fml;

import java.util.Arrays;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) {
        return Set.of("villager_replacer", "dragonminez", "minecraft", "forge").contains(modId) || Arrays.stream(System.getProperty("standin.mods", "").split(",")).map(String::trim).anyMatch(modId::equals);
    }

    private ModList() {}
}
