/*
 * Clock helper that gives the current time in whole Unix seconds, with the milliseconds dropped.
 */
package ru.pelraro.mrgservice;

public final class MRGS {
    public static long timeUnix() {
        return System.currentTimeMillis() / 1000;
    }

    private MRGS() {
    }
}
