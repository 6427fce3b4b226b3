/*
 * Reports whether any installed service answers the Custom Tabs service intent, that is, whether a
 * Custom Tab can be opened.
 */
package ru.pelraro.mrgservice.internal;

import android.content.Context;
import android.content.Intent;

public final class Utility {
    public static boolean isCustomTabSupported(Context context) {
        Intent service = new Intent("android.support.customtabs.action.CustomTabsService");
        return !context.getPackageManager().queryIntentServices(service, 0).isEmpty();
    }

    private Utility() {
    }
}
