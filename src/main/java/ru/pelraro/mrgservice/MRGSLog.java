package ru.pelraro.mrgservice;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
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

    /**
     * Logs the name of the calling method.
     */
    public static void function() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    private MRGSLog() {
    }
}
