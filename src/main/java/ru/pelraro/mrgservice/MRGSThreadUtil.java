/*
 * Runs code on the main thread by posting it, so it runs later even when the call is made on that
 * thread.
 */
package ru.pelraro.mrgservice;

import android.os.Handler;
import android.os.Looper;

public final class MRGSThreadUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void invokeInUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    private MRGSThreadUtil() {
    }
}
