/*
 * Returns the value unchanged, or throws a NullPointerException with the given message when it is
 * null.
 */
package ru.pelraro.mrgservice.internal.utils;

public final class Preconditions {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    private Preconditions() {
    }
}
