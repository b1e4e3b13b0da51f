// Stand-in for the optional mods' registrations: DragonMineZ's dragon ball, and sparechange, corpse and MCA content when named in standin.mods.
package standin;

import com.dragonminez.common.init.MainBlockEntities;
import forge.net.mca.entity.VillagerEntityMCA;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Always loads the dragon ball block entity, then registers coin items, a corpse entity type or
 * villager entity types for each id in the comma-separated standin.mods property.
 */
public final class OptionalMods {
    public static void register() {
        MainBlockEntities.DRAGON_BALL_BLOCK_ENTITY.get();
        for (String id : System.getProperty("standin.mods", "").split(",")) {
            switch (id.trim()) {
                case "sparechange" -> {
                    for (String metal : new String[] {"copper", "iron", "gold", "diamond", "netherite"})
                        ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).register(
                                ResourceLocation.fromNamespaceAndPath("sparechange", metal + "_coin"), new Item(new Item.Properties()));
                }
                case "corpse" -> new EntityType<CorpseEntity>("corpse:corpse", CorpseEntity::new);
                case "mca" -> {
                    new EntityType<VillagerEntityMCA>("mca:male_villager", VillagerEntityMCA::new);
                    new EntityType<VillagerEntityMCA>("mca:female_villager", VillagerEntityMCA::new);
                }
                default -> { }
            }
        }
    }

    private OptionalMods() {}
}
