/*
 * Writes SDK messages to the Android log under one tag; vp logs exactly as v does.
 */
package ru.pelraro.mrgservice;

import android.util.Log;

public final class MRGSLog {
    private static final String TAG = "MRGService";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void vp(String message) {
        Log.v(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void function() {
        // Index 1 of the new stack trace is the method that called function, so that caller's name
        // is logged.
        Log.v(TAG, new Throwable().getStackTrace()[1].getMethodName());
    }

    private MRGSLog() {
    }
}
