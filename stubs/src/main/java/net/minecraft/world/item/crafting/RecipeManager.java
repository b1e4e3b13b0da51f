// Stand-in for Minecraft's RecipeManager: vanilla cooking results the smiths make.
package net.minecraft.world.item.crafting;

import java.util.*;

import net.minecraft.world.item.*;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    /** Blasting for the three ingots, smelting for all. */
    public RecipeManager() {
        Item[] out = {Items.f_42416_, Items.f_42417_, Items.f_151052_, Items.f_42416_, Items.f_42417_, Items.f_151052_, Items.f_41904_,
                Items.f_42580_, Items.f_42486_, Items.f_42582_, Items.f_42659_, Items.f_42530_, Items.f_42531_};
        for (int i = 0; i < out.length; i++) recipes.add(new SmeltingRecipe(i < 3 ? RecipeType.f_44109_ : RecipeType.f_44108_, new ItemStack(out[i])));
    }

    public Collection<Recipe<?>> m_44051_() { return List.copyOf(recipes); }
}
