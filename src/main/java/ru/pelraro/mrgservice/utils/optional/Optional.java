/*
 * Minimal optional holder in which a null value means empty, so of(null) equals empty(). get
 * returns null when empty rather than throwing, and orElse returns the fallback in that case.
 */
package ru.pelraro.mrgservice.utils.optional;

public final class Optional<T> {
    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> empty() {
        return new Optional<>(null);
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
