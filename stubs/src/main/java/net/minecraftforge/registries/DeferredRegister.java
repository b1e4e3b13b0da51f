// Stand-in for Forge's DeferredRegister: entries are made and registered when their registry's RegisterEvent is posted.
package net.minecraftforge.registries;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, Supplier<? extends T>> suppliers = new LinkedHashMap<>();
    private final List<RegistryObject<T>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }
    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) { return new DeferredRegister<>(registry, modid); }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modid, name);
        // A repeated name throws IllegalStateException here, while Forge throws
        // IllegalArgumentException for a duplicate registration.
        if (registered || suppliers.putIfAbsent(id, sup) != null) throw new IllegalStateException("cannot register " + id);
        RegistryObject<I> ro = RegistryObject.create(id, registry);
        entries.add((RegistryObject<T>) ro);
        return ro;
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> {
            if (event.getForgeRegistry() != registry) return;
            registered = true;
            suppliers.forEach((id, sup) -> ((ForgeRegistry<T>) registry).register(id, sup.get()));
        });
    }

    public Collection<RegistryObject<T>> getEntries() { return Collections.unmodifiableList(entries); }
}
