// Stand-in for Forge's LazyOptional: a lazily resolved, possibly empty value.
package net.minecraftforge.common.util;

import java.util.Objects;
import java.util.Optional;

public class LazyOptional<T> {
    private static final LazyOptional<Object> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T value;

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }
    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }
    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    private synchronized T value() {
        if (value == null) value = Objects.requireNonNull(supplier.get(), "LazyOptional supplier gave null");
        return value;
    }

    /**
     * Presence depends only on a supplier being given; there is no invalidation here, unlike
     * Forge's.
     */
    public boolean isPresent() { return supplier != null; }
    public void ifPresent(NonNullConsumer<? super T> consumer) { if (isPresent()) consumer.accept(value()); }
    public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) { return isPresent() ? of(() -> mapper.apply(value())) : empty(); }
    public T orElse(T other) { return isPresent() ? value() : other; }
    public Optional<T> resolve() { return isPresent() ? Optional.of(value()) : Optional.empty(); }
}
