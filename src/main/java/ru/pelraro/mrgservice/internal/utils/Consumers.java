/*
 * Supplies a BiConsumer that ignores both arguments, for callers that must pass one.
 */
package ru.pelraro.mrgservice.internal.utils;

import ru.pelraro.mrgservice.utils.optional.BiConsumer;

public final class Consumers {
    public static <T, U> BiConsumer<T, U> emptyBiConsumer() {
        return (first, second) -> {};
    }

    private Consumers() {
    }
}
