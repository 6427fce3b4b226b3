/*
 * Contract that MRGService drives: init decides whether a module is kept, and the four hooks then
 * follow app and activity starts and stops.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

interface MRGSModule {
    boolean init(MRGService service, Bundle config, Bundle extras);

    String getName();

    String getVersion();

    String getBuild();

    String getVersionString();

    void onAppStart(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onAppStop(Activity activity);
}
