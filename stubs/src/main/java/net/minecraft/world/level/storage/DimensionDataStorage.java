// Stand-in for Minecraft's DimensionDataStorage: one SavedData per id.
package net.minecraft.world.level.storage;

import java.util.*;
import java.util.function.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String id) {
        return (T) cache.computeIfAbsent(id, k -> saved.containsKey(k) ? load.apply(saved.get(k)) : create.get());
    }

    // Stand-in only: saves all and drops the instances, as a restart does.
    public synchronized void reload() {
        cache.forEach((id, data) -> saved.put(id, data.m_7176_(new CompoundTag())));
        cache.clear();
    }
}
