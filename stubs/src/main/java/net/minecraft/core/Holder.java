// Stand-in for Minecraft's Holder.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    Optional<ResourceKey<T>> m_203543_();

    static <T> Holder<T> of(ResourceKey<T> key) { return () -> Optional.ofNullable(key); }
}
