// Stand-in for Forge's ForgeRegistry: an id -> value map; the vanilla constant classes fill it on first look-up.
package net.minecraftforge.registries;

import java.util.*;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name, defaultKey;
    private final String[] bootstrap;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private volatile boolean bootstrapped;

    ForgeRegistry(String name, String defaultKey, String... bootstrapClasses) {
        this.name = ResourceLocation.fromNamespaceAndPath("minecraft", name);
        this.defaultKey = defaultKey == null ? null : ResourceLocation.fromNamespaceAndPath("minecraft", defaultKey);
        this.bootstrap = bootstrapClasses;
    }

    // Outside the lock, never from register: the classes' initialisers register on this thread.
    private void bootstrap() {
        if (bootstrapped) return;
        for (String cls : bootstrap) {
            try { Class.forName(cls, true, ForgeRegistry.class.getClassLoader()); } catch (ClassNotFoundException ignored) {}
        }
        bootstrapped = true;
    }

    /** Stand-in only: adds an entry; an id holds one value. */
    public synchronized <T extends V> T register(ResourceLocation id, T value) {
        V old = byId.get(id);
        if (old != null && old != value) throw new IllegalStateException("duplicate id " + id + " in " + name);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public V getValue(ResourceLocation key) {
        bootstrap();
        synchronized (this) {
            V v = byId.get(key);
            return v != null || defaultKey == null ? v : byId.get(defaultKey);
        }
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        bootstrap();
        synchronized (this) { return byId.containsKey(key); }
    }

    @Override
    public ResourceLocation getKey(V value) {
        bootstrap();
        synchronized (this) { return byValue.getOrDefault(value, defaultKey); }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        bootstrap();
        ResourceKey registryKey = ResourceKey.m_135788_(name);
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        synchronized (this) {
            byId.forEach((id, v) -> out.add(new AbstractMap.SimpleImmutableEntry<>((ResourceKey<V>) ResourceKey.m_135785_(registryKey, id), v)));
        }
        return Collections.unmodifiableSet(out);
    }

    @Override
    public Collection<V> getValues() {
        bootstrap();
        // This returns a copied snapshot, while Forge returns a live unmodifiable view of the
        // values.
        synchronized (this) { return List.copyOf(byId.values()); }
    }

    @Override public Iterator<V> iterator() { return getValues().iterator(); }
}
