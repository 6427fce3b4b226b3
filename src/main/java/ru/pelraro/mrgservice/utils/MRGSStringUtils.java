/*
 * Null-tolerant emptiness checks: null and zero-length text count as empty, and isNotEmpty is the
 * exact negation.
 */
package ru.pelraro.mrgservice.utils;

public final class MRGSStringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    private MRGSStringUtils() {
    }
}
