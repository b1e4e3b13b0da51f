// Stand-in for brigadier's CommandContext.
package com.mojang.brigadier.context;

import java.util.*;

public record CommandContext<S>(S getSource, Map<String, Object> arguments) {
    /**
     * A missing argument throws NullPointerException here; brigadier throws
     * IllegalArgumentException.
     */
    public <V> V getArgument(String name, Class<V> clazz) { return clazz.cast(Objects.requireNonNull(arguments.get(name), name)); }
}
