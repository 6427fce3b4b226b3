/*
 * Two-argument callback, used by FacebookMobile.getAuthInfo to pass a result and an error
 * together.
 */
package ru.pelraro.mrgservice.utils.optional;

public interface BiConsumer<T, U> {
    void accept(T first, U second);
}
