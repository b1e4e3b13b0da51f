// Stand-in for Minecraft's RecipeType: identity tokens.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<SmeltingRecipe> f_44108_ = new RecipeType<>() {}, f_44109_ = new RecipeType<>() {};
}
