// Stand-in for Forge's IForgeRegistry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only five methods, while Forge's interface also has register, getKeys and others.
 */
public interface IForgeRegistry<V> extends Iterable<V> {
    V getValue(ResourceLocation key);
    boolean containsKey(ResourceLocation key);
    ResourceLocation getKey(V value);
    Set<Map.Entry<ResourceKey<V>, V>> getEntries();
    Collection<V> getValues();
}
