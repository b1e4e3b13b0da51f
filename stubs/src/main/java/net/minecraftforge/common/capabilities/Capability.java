// Stand-in for Forge's Capability: a token whose factory gives an owner's value (null: none).
package net.minecraftforge.common.capabilities;

import java.util.function.Function;

public final class Capability<T> {
    private final String name;
    private final Function<Object, T> factory;

    public Capability(String name, Function<Object, T> factory) { this.name = name; this.factory = factory; }
    public String getName() { return name; }
    /** Stand-in only: the value for this owner, or null. */
    public T createFor(Object owner) { return factory.apply(owner); }
}
