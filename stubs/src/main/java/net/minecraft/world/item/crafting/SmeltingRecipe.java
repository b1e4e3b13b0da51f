// Stand-in for Minecraft's cooking recipes (smelting and blasting).
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public record SmeltingRecipe(RecipeType<?> m_6671_, ItemStack result) implements Recipe<Container> {
    public ItemStack m_8043_(RegistryAccess registries) { return result; }
}
