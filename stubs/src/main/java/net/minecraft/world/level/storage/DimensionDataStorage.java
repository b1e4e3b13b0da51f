// Stand-in for Minecraft's DimensionDataStorage: one SavedData per id.
package net.minecraft.world.level.storage;

import java.util.*;
import java.util.function.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String id) {
        // The load function is ignored and data is always created, unlike Minecraft, which reads
        // saved data first.
        return (T) cache.computeIfAbsent(id, k -> create.get());
    }
}
